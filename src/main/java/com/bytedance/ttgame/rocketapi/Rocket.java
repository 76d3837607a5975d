/*
 * Lazily creates a DefaultChannel on the first getInstance and returns that same object
 * afterwards.
 */
package com.bytedance.ttgame.rocketapi;

import com.bytedance.ttgame.channel.DefaultChannel;

/**
 * The game's way in: one channel per process.
 */
public class Rocket {
    /**
     * Volatile lets the double-checked locking publish only a fully built object.
     */
    private static volatile IRocketApi instance;

    public static IRocketApi getInstance() {
        if (instance == null) {
            synchronized (Rocket.class) {
                if (instance == null) {
                    instance = new DefaultChannel();
                }
            }
        }
        return instance;
    }
}

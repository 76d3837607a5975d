package com.bytedance.ttgame.module.bridge.model;

import java.util.List;

/**
 * The white list answer: {code, message, data:{list}}.
 */
public class WhiteListInfo {
    public int code;
    public String message;
    /**
     * Gson leaves this null when the answer lacks it, and likewise list inside it.
     */
    public Data data;

    public static class Data {
        public List<String> list;
    }
}

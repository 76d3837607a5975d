/*
 * Marker interface with no members; ModuleManager maps it to ABTestService.
 */
package com.bytedance.ttgame.module.abtest.api

interface IABTestService

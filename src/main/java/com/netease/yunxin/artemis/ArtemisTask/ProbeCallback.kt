package com.netease.yunxin.artemis.ArtemisTask

import java.util.concurrent.CountDownLatch

import app.websocket.WebSocketSession.ResultNotifier

/**
 * The callback for the probe result.
 */
class ProbeCallback(private val websocket: YXArtemisWebsocket, private val latch: CountDownLatch) : ResultNotifier() {
}

/*
 * Stores integer status codes for quality, audio routing, connection state and reason, and local
 * audio state and error, along with a mute flag and the SDK's RemoteAudioStats object, and turns
 * each code into Chinese display text. Every ...Str property is computed by its getter from the
 * matching code field on each read, so callers set the codes and then read the strings; the ""
 * initial values are never returned. txQualityStr and rxQualityStr share getQualityStr, while
 * remoteAudioStatusStr switches on the quality field of the held stats object. Codes outside each
 * handled range fall back to an unknown-style message.
 */
package com.evlarix.Interlocution.entity

import com.evlarix.Interlocution.api.BirthdayResp

import io.agora.rtc.IRtcEngineEventHandler

/**
 * 声网反馈实体类bean
 */
class AgoraStatusBean : BirthdayResp {
    /**
     * Read back as text by txQualityStr through getQualityStr, so the default 0 shows as 质量未知.
     */
    var txQuality: Int = 0

    /**
     * Read back as text by rxQualityStr through the same getQualityStr mapping as txQuality.
     */
    var rxQuality: Int = 0

    /**
     *  声音路由 0 ~ 5    -1代表默认
     */
    var routing: Int = -1

    /**
     * 远端音频统计
     */
    var remoteAudioStatus: IRtcEngineEventHandler.RemoteAudioStats = IRtcEngineEventHandler.RemoteAudioStats()

    /**
     * 网络连接状态  1-5
     */
    var netState: Int = 0

    /**
     * 网络连接类型改变的详细原因
     */
    var netReason: Int = 0

    /**
     * 本地的音频首次编码失败的具体原因  1-5
     */
    var localAudioError: Int = 0

    /**
     * 本地音频状态
     */
    var localAudioState: Int= 0

    /**
     * Unlike the other status fields, this flag has no matching string property.
     */
    var muted: Boolean = false

    /**
     * 网络连接状态
     */
    var netStateStr: String = ""
            get() = when (netState) {
                // Derived from netState on each read, e.g. netState 3 gives 网络已连接, while the
                // default 0 is not listed and falls to 未知.
                1 -> "网络连接断开"

                2 -> "建立网络连接中"

                3 -> "网络已连接"

                4 -> "重新建立网络连接中"

                5 -> "网络连接失败"

                else -> "未知"
            }

    /**
     * 网络连接改变详细原因
     */
    var netReasonStr: String = ""
        get() {
            // Handles reasons 0 to 14. Unlike netStateStr, 0 has its own text here, so the default
            // netReason reads as 建立网络连接中 rather than unknown.
            when (netReason) {
                0 -> {
                    return "建立网络连接中"
                }
                1 -> {
                    return "成功加入频道"
                }
                2 -> {
                    return "网络连接中断"
                }
                3 -> {
                    return "网络连接被服务器禁止"
                }
                4 -> {
                    return "加入频道失败"
                }
                5 -> {
                    return "离开频道"
                }
                6 -> {
                    return "不是有效的 App ID"
                }
                7 -> {
                    return "不是有效的频道名"
                }
                8 -> {
                    return "生成的 Token 无效"
                }
                9 -> {
                    return "当前使用的 Token 过期"
                }
                10 -> {
                    return "此用户被服务器禁止"
                }
                11 -> {
                    return "由于设置了代理服务器，SDK 尝试重连"
                }
                12 -> {
                    return "更新 Token 引起网络连接状态改变"
                }
                13 -> {
                    return "客户端 IP 地址变更"
                }
                14 -> {
                    return "SDK 和服务器连接保活超时，进入自动重连状态"
                }
                else -> return "未知"
            }

        }

    /**
     * 本地的音频首次编码错误
     */
    var localAudioErrorStr: String = ""
        get() {
            // Code 0 means 状态正常, so an untouched localAudioError reads as normal; 1 to 5 name a
            // cause, and anything else gives 未知.
            when (localAudioError) {
                0 -> {
                    return "状态正常"
                }
                1 -> {
                    return "出错原因不明确"
                }
                2 -> {
                    return "没有权限启动录制设备"
                }
                3 -> {
                    return "录制设备已经在使用中"
                }
                4 -> {
                    return "录制失败，建议你检查录制设备是否正常工作"
                }
                5 -> {
                    return "编码失败"
                }
                else -> return "未知"
            }
        }

    /**
     * 本地音频状态
     */
    var localAudioStateStr: String = ""
        get() {
            // Handles states 0 to 3; the default 0 gives 默认初始状态, and e.g. 4 gives 未知.
            when (localAudioState) {
                0 -> {
                    return "默认初始状态"
                }
                1 -> {
                    return "录制设备启动成功"
                }
                2 -> {
                    return "首帧编码成功"
                }
                3 -> {
                    return "启动失败"
                }
                else -> return "未知"
            }
        }

    /**
     * Shares getQualityStr with rxQualityStr, so changing that mapping changes both texts.
     */
    var txQualityStr: String = ""
        get() = getQualityStr(txQuality)

    var rxQualityStr: String = ""
        get() = getQualityStr(rxQuality)

    /**
     * 语音路由
     */
    var routingStr: String = ""
        get() {
            // The default routing of -1 reads as 使用默认的音频路由. Any value outside -1 to 5 gives
            // 使用未知的音频路由, not the plain 未知 used elsewhere.
            when (routing) {
                -1 -> {
                    return "使用默认的音频路由"
                }
                0 -> {
                    return "使用耳机为语音路由"
                }
                1 -> {
                    return "使用听筒为语音路由"
                }
                2 -> {
                    return "使用不带麦的耳机为语音路由"
                }
                3 -> {
                    return "使用手机的扬声器为语音路由"
                }
                4 -> {
                    return "使用外接的扬声器为语音路由"
                }
                5 -> {
                    return "使用蓝牙耳机为语音路由"
                }
                else -> return "使用未知的音频路由"
            }
        }

    /**
     * 音频质量的反馈
     */
    var remoteAudioStatusStr : String = ""
        get() {
            // Switches on the quality field of whatever stats object is currently held. Only 1 to
            // 6 have text here, so 0, and also 7 and 8, which getQualityStr does handle, all give
            // 质量未知.
            val stats  = remoteAudioStatus
            when(stats.quality){
                1-> return "质量极好"

                2-> return "用户主观感觉和极好差不多 ，但码率可能略低于极好"

                3-> return "用户主观感受有瑕疵，但不影响沟通"

                4-> return "勉强能沟通但不顺畅"

                5-> return "网络质量非常差，基本不能沟通"

                6-> return "网络连接已断开，完全无法沟通"
                else -> return "质量未知"
            }
        }




    /**
     * 质量的整合方法
     * @param level 0-8
     */
    private fun getQualityStr(level: Int): String {
        // Covers levels 0 to 8; level 0 and any out-of-range value, e.g. -1 or 9, both give 质量未知.
        when (level) {
            0 -> {
                return "质量未知"
            }
            1 -> {
                return "质量极好"
            }
            2 -> {
                return "用户主观感觉和极好差不多 ，但码率可能略低于极好"
            }
            3 -> {
                return "用户主观感受有瑕疵，但不影响沟通"
            }
            4 -> {
                return "勉强能沟通但不顺畅 "
            }
            5 -> {
                return "网络质量非常差，基本不能沟通 "
            }
            6 -> {
                return "网络连接已断开，完全无法沟通"
            }
            7 -> {
                return "网络质量探测不可用"
            }
            8 -> {
                return "网络质量探测中"
            }
            else -> return "质量未知"
        }
    }

}

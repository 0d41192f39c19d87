package event

/**
 * A push message to show inside the app: posted on EventBus by the FCM service.
 */
class MessageAction(val title: String, val content: String, val uri: String)

package app.binding

/**
 * The session that TutorialState holds beside its layout binding. No caller reads a member of it.
 */
class UserInfoStore

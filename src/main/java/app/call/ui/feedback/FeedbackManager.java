package app.call.ui.feedback;

/**
 * The sample's feedback log, on whose class SendFeedbackClickListener locks; no member of it is
 * called.
 */
public final class FeedbackManager {
}

package lib.prompt.core;

/**
 * Told which button of the rating dialog was chosen (a DialogInterface.BUTTON_* value).
 */
public interface OnPromptResultListener {

    void onResult(int type);
}

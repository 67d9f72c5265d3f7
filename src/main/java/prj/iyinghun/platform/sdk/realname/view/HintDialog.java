package prj.iyinghun.platform.sdk.realname.view;

/**
 * Hint shown over a real-name dialog of the fx SDK type. BaseDialog only keeps a reference to
 * one; nothing in this build creates it.
 */
public class HintDialog {
}

/*
 * The fragment finds its listener by casting the attached Context, so only a host activity that
 * implements this gets onNextStep.
 */
package app.setup;

/**
 * Implemented by WifiSummaryFragment's host and called once the network is written to a tag.
 */
public interface WifiSubmitListener {

  void onNextStep();
}

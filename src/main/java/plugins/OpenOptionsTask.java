package plugins;

/**
 * Invokes the plugin's action of the given closer's plugin.
 */
class OpenOptionsTask implements Runnable {
    private final DisposeOnClose closer;

    OpenOptionsTask(DisposeOnClose closer) {
        this.closer = closer;
    }

    /**
     * Passes null as the action argument, so the plugin gets no event details.
     */
    public void run() {
        closer.plugin.actionRequested(null);
    }
}

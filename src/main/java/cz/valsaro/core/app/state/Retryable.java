package cz.valsaro.core.app.state;

/**
 * Render callback that can defer rendering until it is ready.
 *
 */
public interface Retryable {

    /**
     * Return true if render callback is ready to run.
     */
    boolean isRenderable();

    /**
     * Called instead of rendering when the callback is not ready.
     */
    void retry();

}

package cz.valsaro.core.app.state;

/**
 * Listener for content rendering results.
 *
 */
public interface RenderListener {

    /**
     * Content data has been rendered.
     */
    void onRendered();

    /**
     * Rendering has failed.
     */
    void onError(Throwable e);

}

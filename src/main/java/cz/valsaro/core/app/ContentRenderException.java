/*
 * Unchecked exception with an optional message; it adds no fields or behavior.
 */
package cz.valsaro.core.app;

@SuppressWarnings("unused")
public class ContentRenderException extends RuntimeException {
    public ContentRenderException() {
        super();
    }

    public ContentRenderException(String s) {
        super(s);
    }
}

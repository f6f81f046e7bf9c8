package cz.valsaro.core.api.selfcare.data;

/**
 * Target of an API call (e.g. one subscriber), sent inside {@link ApiRequestData}.
 */
public class TargetContext {
    private TargetType type;
    private String id;

    public TargetContext(TargetType type, String id) {
        this.type = type;
        this.id = id;
    }

    public TargetType getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}

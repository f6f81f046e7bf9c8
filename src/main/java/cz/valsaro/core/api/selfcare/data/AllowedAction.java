/*
 * Describes one named action with a nullable allowed flag and the reasons attached to it, and can
 * tell activation actions apart by the first dot-separated segment of the name.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;
import java.util.regex.Pattern;

public class AllowedAction {
    private String name;

    private Boolean allowed;

    private List<String> reasons;

    public String getName() {
        return name;
    }

    public Boolean isAllowed() {
        return allowed;
    }

    public List<String> getReasons() {
        return reasons;
    }

    /**Returns true if this action is activation action.*/
    public boolean isActivateAction() {
        // Pattern.quote is required because split takes a regex and a bare "." would match every
        // character; for example "activate.bundle" gives ["activate","bundle"] and returns true,
        // while "deactivate.bundle" returns false. A null name throws NullPointerException.
        String[] split = name.split(Pattern.quote("."));
        // The length check matters for names made only of dots, such as "..", which split to an
        // empty array once trailing empties are dropped.
        return split.length > 0 && split[0].equals("activate");
    }
}

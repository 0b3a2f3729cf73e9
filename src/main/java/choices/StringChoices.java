/*
 * Single-selection choice source over the string array it was given, returned as the same
 * reference. complete passes true to the callback, which is null until setCallback is called.
 */
package choices;

import com.badlogic.gdx.apis.Callback;

public class StringChoices implements ChoiceSource {
    private final String[] options;
    private Callback<Boolean> callback;

    public StringChoices(String[] options) {
        this.options = options;
    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public void complete() {
        callback.call(true);
    }

    @Override
    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public String[] getOptions() {
        return options;
    }
}

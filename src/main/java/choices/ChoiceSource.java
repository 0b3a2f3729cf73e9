/*
 * Contract for a set of string options that reports completion through a Boolean callback.
 */
package choices;

import com.badlogic.gdx.apis.Callback;

public interface ChoiceSource {
    String[] getOptions();
    boolean isMultiple();
    void setCallback(Callback<Boolean> callback);
    void complete();
}

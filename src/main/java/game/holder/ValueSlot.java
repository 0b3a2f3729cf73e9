/*
 * Abstract binding that keeps one typed data element: accept stores the element and returns true
 * only when the subclass's isAcceptable approves it, otherwise it leaves the current value alone
 * and returns false.
 */
package game.holder;

import app.binding.Binding;
import app.data.DataElement;

public abstract class ValueSlot<D,T extends DataElement<D>> extends Binding {
    protected T value;
    protected ValueSlot(){

    }


    public boolean accept(DataElement<?> element){
        if(isAcceptable(element)){
            // Unchecked cast; it relies on isAcceptable having confirmed that the element really
            // is a T.
            value = (T) element;
            return true;
        }
        return false;
    }
    public abstract boolean isAcceptable(DataElement<?> element);
}

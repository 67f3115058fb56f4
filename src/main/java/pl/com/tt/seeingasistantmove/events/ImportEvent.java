/*
 * Holds one success flag; the constructor argument always replaces the true default.
 */
package pl.com.tt.seeingasistantmove.events;

public class ImportEvent {
    private boolean mSucces = true;
    public ImportEvent(boolean succes){
        this.mSucces = succes;
    }

    public boolean isSucces() {
        return mSucces;
    }
}

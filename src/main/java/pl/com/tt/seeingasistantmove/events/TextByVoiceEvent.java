/*
 * Carries one text string set in the constructor, with no setter afterwards.
 */
package pl.com.tt.seeingasistantmove.events;

public class TextByVoiceEvent {
    private String mText;

    public TextByVoiceEvent(String text){
        mText = text;
    }

    public String getText() {
        return mText;
    }
}

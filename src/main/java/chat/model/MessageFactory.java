/*
 * Chooses the Message subclass for a received TIMMessage by testing its first element's type:
 * text, image, sound and video each have a class, and anything else is treated as a file.
 */
package chat.model;

import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMVideoElem;

/**
 * Wraps a TIMMessage in the Message class its first element calls for.
 */
public class MessageFactory {
    public static Message getMessage(TIMMessage message) {
        // Only element 0 is checked; further elements do not affect the choice, and the message
        // must hold at least one element.
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            return new TextMessage(message);
        } else if (elem instanceof TIMImageElem) {
            return new ImageMessage(message);
        } else if (elem instanceof TIMSoundElem) {
            return new VoiceMessage(message);
        } else if (elem instanceof TIMVideoElem) {
            return new VideoMessage(message);
        }
        // The fallback also catches element types not listed above.
        return new FileMessage(message);
    }
}

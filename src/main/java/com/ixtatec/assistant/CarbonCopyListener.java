/*
 * Turns XMPP message carbons into MessageEvents on the shared message bus held by ComponentHub.
 * Copies whose direction is sent are parsed with parseSentMessage and posted as CarbonCopyMessage
 * events. Copies whose direction is received are parsed with parseMessage and posted as
 * ReceiveMessage, the same event type IncomingMessageListener posts. Only the first Message
 * argument is parsed; the second is only logged. A parse failure is logged and the copy is
 * dropped.
 */
package com.ixtatec.assistant;

import android.util.Log;

import com.belradex.dao.MessageModel;
import com.belradex.im.MessageConverter;
import com.belradex.im.bean.MessageEvent;
import com.belradex.im.defines.EventType;
import com.belradex.im.manager.ComponentHub;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.carbons.CarbonCopyReceivedListener;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;

import io.reactivex.functions.Consumer;
public class CarbonCopyListener implements CarbonCopyReceivedListener {

    @Override
    public void onCarbonCopyReceived(final CarbonExtension.Direction direction, Message message, Message message1) {
        Log.e("<XMPP_CarbonCopy>", "newIncomingMessage : from = " + direction.toString() + " CarbonCopy = " + message.toXML(null).toString() + " WrappingMessage = " + message1.toXML(null));

        if (CarbonExtension.Direction.sent == direction) {
            MessageConverter.parseSentMessage(message).subscribe(new Consumer() {

                @Override
                public void accept(Object o) throws Exception {
                    // The raw Consumer receives Object, so this cast relies on the parser emitting
                    // MessageModel. In RxJava 2 an exception thrown here is routed to the error
                    // consumer below and logged.
                    MessageModel messageObj = (MessageModel) o;

                    MessageEvent messageEvent = new MessageEvent(EventType.CarbonCopyMessage, messageObj);

                    // onNext runs on whatever thread the parser emits on; subscribers that use
                    // MessageBus.observeMessages are switched to the main thread.
                    ComponentHub.getInstance().messageBus.getMessageSubject().onNext(messageEvent);
                }
            }, throwable -> Log.e("<XMPP_CarbonCopy>", "message not parsed", throwable));
        } else if (CarbonExtension.Direction.received == direction) {
            MessageConverter.parseMessage(message).subscribe(new Consumer() {

                @Override
                public void accept(Object o) throws Exception {
                    MessageModel messageObj = (MessageModel) o;

                    MessageEvent messageEvent = new MessageEvent(EventType.ReceiveMessage, messageObj);

                    ComponentHub.getInstance().messageBus.getMessageSubject().onNext(messageEvent);
                }
            }, throwable -> Log.e("<XMPP_CarbonCopy>", "message not parsed", throwable));
        }
    }

}

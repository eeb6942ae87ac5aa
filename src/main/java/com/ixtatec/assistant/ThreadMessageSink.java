/*
 * A callback that takes a thread and one message detail for that thread and returns nothing.
 */
package com.ixtatec.assistant;

import com.belradex.dao.ThreadModel;
import com.belradex.im.bean.MessageDetail;

public interface ThreadMessageSink {
    void addMessage(ThreadModel contact,
                    MessageDetail messageDetail);
}

package com.melvabex.chat;

/**
 * Refreshes the channels the user belongs to from the chat backend (PackageUploader).
 */
class ChatApiSync {
    static void syncGroupRooms() {
        new com.ixtatec.assistant.PackageUploader().syncGroupRooms();
    }
}

// Stands in for the chat client SDK: what the data handler tells its listeners (the callbacks the app overrides).
package org.matrix.androidsdk.listeners;

import java.util.List;

import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.bingrules.BingRule;
import org.matrix.androidsdk.rest.model.sync.AccountDataElement;

public interface IMXEventListener {
    void onLiveEvent(Event event, RoomState roomState);
    void onLiveEventsChunkProcessed(String fromToken, String toToken);
    void onPresenceUpdate(Event event, User user);
    void onAccountInfoUpdate(MyUser myUser);
    void onReceiptEvent(String roomId, List<String> senderIds);
    void onToDeviceEvent(Event event);
    void onAccountDataUpdated(AccountDataElement accountDataElement);
    void onBingEvent(Event event, RoomState roomState, BingRule bingRule);
    void onEventSentStateUpdated(Event event);
    void onEventSent(Event event, String prevEventId);
    void onEventDecrypted(String roomId, String eventId);
    void onSyncError(MatrixError matrixError);
    void onInitialSyncComplete(String toToken);
    void onNewRoom(String roomId);
    void onJoinRoom(String roomId);
    void onLeaveRoom(String roomId);
    void onRoomKick(String roomId);
    void onRoomFlush(String roomId);
    void onRoomInternalUpdate(String roomId);
    void onRoomTagEvent(String roomId);
    void onReadMarkerEvent(String roomId);
    void onNotificationCountUpdate(String roomId);
    void onNewGroupInvitation(String roomId);
    void onJoinGroup(String roomId);
    void onLeaveGroup(String roomId);
    void onGroupProfileUpdate(String roomId);
    void onGroupRoomsListUpdate(String roomId);
    void onGroupUsersListUpdate(String roomId);
    void onGroupInvitedUsersListUpdate(String roomId);
    void onStoreReady();
    void onBingRulesUpdate();
    void onDirectMessageChatRoomsListUpdate();
    void onIgnoredUsersListUpdate();
    void onCryptoSyncComplete();
}

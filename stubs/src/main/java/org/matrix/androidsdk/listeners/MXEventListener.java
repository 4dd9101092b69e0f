// Stands in for the chat client SDK: a listener that ignores every callback, to override in part.
package org.matrix.androidsdk.listeners;

import java.util.List;

import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.bingrules.BingRule;
import org.matrix.androidsdk.rest.model.sync.AccountDataElement;

public class MXEventListener implements IMXEventListener {
    @Override
    public void onLiveEvent(Event event, RoomState roomState) {
    }

    @Override
    public void onLiveEventsChunkProcessed(String fromToken, String toToken) {
    }

    @Override
    public void onPresenceUpdate(Event event, User user) {
    }

    @Override
    public void onAccountInfoUpdate(MyUser myUser) {
    }

    @Override
    public void onReceiptEvent(String roomId, List<String> senderIds) {
    }

    @Override
    public void onToDeviceEvent(Event event) {
    }

    @Override
    public void onAccountDataUpdated(AccountDataElement accountDataElement) {
    }

    @Override
    public void onBingEvent(Event event, RoomState roomState, BingRule bingRule) {
    }

    @Override
    public void onEventSentStateUpdated(Event event) {
    }

    @Override
    public void onEventSent(Event event, String prevEventId) {
    }

    @Override
    public void onEventDecrypted(String roomId, String eventId) {
    }

    @Override
    public void onSyncError(MatrixError matrixError) {
    }

    @Override
    public void onInitialSyncComplete(String toToken) {
    }

    @Override
    public void onNewRoom(String roomId) {
    }

    @Override
    public void onJoinRoom(String roomId) {
    }

    @Override
    public void onLeaveRoom(String roomId) {
    }

    @Override
    public void onRoomKick(String roomId) {
    }

    @Override
    public void onRoomFlush(String roomId) {
    }

    @Override
    public void onRoomInternalUpdate(String roomId) {
    }

    @Override
    public void onRoomTagEvent(String roomId) {
    }

    @Override
    public void onReadMarkerEvent(String roomId) {
    }

    @Override
    public void onNotificationCountUpdate(String roomId) {
    }

    @Override
    public void onNewGroupInvitation(String roomId) {
    }

    @Override
    public void onJoinGroup(String roomId) {
    }

    @Override
    public void onLeaveGroup(String roomId) {
    }

    @Override
    public void onGroupProfileUpdate(String roomId) {
    }

    @Override
    public void onGroupRoomsListUpdate(String roomId) {
    }

    @Override
    public void onGroupUsersListUpdate(String roomId) {
    }

    @Override
    public void onGroupInvitedUsersListUpdate(String roomId) {
    }

    @Override
    public void onStoreReady() {
    }

    @Override
    public void onBingRulesUpdate() {
    }

    @Override
    public void onDirectMessageChatRoomsListUpdate() {
    }

    @Override
    public void onIgnoredUsersListUpdate() {
    }

    @Override
    public void onCryptoSyncComplete() {
    }
}

/*
 * Presenter behind a room's operate panel that turns panel actions into network requests and
 * forwards each outcome to the attached RoomAuctionView. Each public method shows the view's
 * loader, starts one asynchronous request through RoomInviteRequester, RoomExitor,
 * AuctionSellerLoader, AuctionApi or BackyardApi, and maps the callback's success, failure, error
 * and completion events onto view methods. Every view call is guarded by a getView() null check,
 * so a response that arrives after the view is detached is dropped. Two public flags,
 * isClosingRoom and isProcessing, record whether a close or blockUser request is still
 * outstanding; nothing in this class reads them, so they exist for callers. Only requestWithExtra
 * and clearRoomFirePower check network availability first, falling back to showNetworkError.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.view.RoomAuctionView;
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi;
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import kotlin.Unit;

public class RoomOperatePanelPresenter extends BasePresenter<RoomAuctionView> {
    /**
     * Static, so it is shared by every instance, and passed to each PatchProxy.proxy call below;
     * whenever that call reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Serves closeRoom, blockUser and loadProfiles; each presenter builds its own instance when it
     * is constructed.
     */
    private com.talvetra.vchat.module_room.moudle.RoomExitor roomService = new com.talvetra.vchat.module_room.moudle.RoomExitor();
    /**
     * Used only by loadAuctionSeller.
     */
    private com.talvetra.vchat.module_room.moudle.AuctionSellerLoader auctionSellerService = new com.talvetra.vchat.module_room.moudle.AuctionSellerLoader();
    /**
     * Used by requestWithExtra and clearRoomFirePower, the two requests that check the network
     * before sending.
     */
    private com.talvetra.vchat.module_room.moudle.RoomInviteRequester operateService = new com.talvetra.vchat.module_room.moudle.RoomInviteRequester();
    /**
     * Set true in closeRoom just before exitRoom is called, and cleared in that request's
     * onSuccess, onFailure, onError and onComplete, so it is false again after any terminal
     * callback.
     */
    public boolean isClosingRoom = false;
    /**
     * Set true only in blockUser; that request's onSuccess, onFailure and onError clear it, while
     * its onComplete leaves it alone.
     */
    public boolean isProcessing = false;

    /**
     * Sends an invite request carrying roomId and extra. Without network it only shows the network
     * error text and sends nothing, so no callback below runs and the loader is never shown.
     */
    public void requestWithExtra(String roomId, String extra) {
        // Arguments and their types are packed so PatchProxy can hand the call to a registered
        // replacement; when it reports isSupported the replacement has already run and this body
        // is skipped. The same guard opens every method and callback in this class.
        if (PatchProxy.proxy(new Object[]{roomId, extra}, this, changeQuickRedirect, false, 53137, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            // The loader is shown before the request starts; onComplete and dissMissLoading later
            // end it through onLoadingFinished.
            if (getView() != null) getView().showLoading();
            // The anonymous callback captures roomId and the enclosing presenter; getView() inside
            // it resolves to the presenter's view, while the guard in each callback passes the
            // callback object itself as this.
            operateService.sendInviteRequest(roomId, extra, new ResponseCallback<Object>() {
                @Override
                public void onSuccess(VchatResponse<Object> vchatResponse) {
                    if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 53148, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The raw response is forwarded unchanged together with the same roomId that
                    // was sent, so the view can match the result to the room it asked about.
                    if (getView() != null) getView().onAuctionBidDone(vchatResponse, roomId);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 53149, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The failure message is passed to showError exactly as the requester
                    // delivered it.
                    if (getView() != null) getView().showError(errorMsg);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53150, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // An error calls onRequestFailed; a later onComplete
                    // or dissMissLoading calls onLoadingFinished.
                    if (getView() != null) getView().onRequestFailed();
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53151, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) getView().onLoadingFinished();
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53152, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The requester can ask for the loader again through the callback, which
                    // simply re-shows it on the view.
                    if (getView() != null) getView().showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53153, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Hiding the loader only calls onLoadingFinished; the view is
                    // expected to clear the loader itself.
                    if (getView() != null) getView().onLoadingFinished();
                }
            });
        } else {
            // Offline path: nothing is sent and only the shared network error text is shown.
            showNetworkError();
        }
    }

    /**
     * This sends clearFirePower through the requester and reports success as the auction
     * being closed.
     */
    public void clearRoomFirePower(String roomId) {
        // Same guard as above; when a replacement handles the call, neither the network check nor
        // the request runs.
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53138, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            // Loader shown before sending; it is ended by onComplete or dissMissLoading through
            // onLoadingFinished.
            if (getView() != null) getView().showLoading();
            operateService.clearRoomFirePower(roomId, new ResponseCallback<Object>() {

                @Override
                public void onSuccess(VchatResponse<Object> roomOverResponse) {
                    if (PatchProxy.proxy(new Object[]{roomOverResponse}, this, changeQuickRedirect, false, 53154, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) {
                        // The em text from the server response is toasted before onAuctionClosed,
                        // and both run only while a view is attached, so a detached presenter
                        // shows no toast.
                        ToastUtil.INSTANCE.showToast(roomOverResponse.getEm());
                        getView().onAuctionClosed();
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 53155, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) {
                        // Unlike the other requests, a failure here is toasted rather than routed
                        // to showError, and the view gets no closed or failed notice.
                        ToastUtil.INSTANCE.showToast(errorMsg);
                    }

                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53156, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // An error only notifies onRequestFailed; no toast is shown on this path.
                    if (getView() != null) getView().onRequestFailed();
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53157, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) getView().onLoadingFinished();
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53158, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) getView().showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53159, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) getView().onLoadingFinished();
                }
            });
        } else {
            // Offline path: the request is not sent and the shared network error text is shown
            // instead.
            showNetworkError();
        }
    }

    /**
     * Ends the room through RoomExitor.exitRoom without checking the network first. Success passes
     * the response to onAuctionOver, while failure and error both pass null, so the view receives
     * null whenever no response body is available.
     */
    public void closeRoom(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53139, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) getView().showLoading();
        // The flag is raised after the loader is shown and before the request, so it is already
        // true while the request is in flight.
        this.isClosingRoom = true;

        // Logged before the request is sent with the ERROR_ROOM_BY_ROOM_OWNER_SELF type, so the
        // entry is recorded even when the close later fails.
        LogReporter.getInstance().log("ExitRoom", "主动调用关闭房间接口接口", VchatLocalErrorType.ERROR_ROOM_BY_ROOM_OWNER_SELF);

        roomService.exitRoom(roomId, new ResponseCallback<RoomOverResponse>() {
            @Override
            public void onSuccess(VchatResponse<RoomOverResponse> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 53160, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The flag is cleared before the view is notified, so a view that reads
                // isClosingRoom inside onAuctionOver already sees false.
                isClosingRoom = false;
                if (getView() != null) getView().onAuctionOver(vchatResponse);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 53161, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                isClosingRoom = false;
                // Failure reports through onAuctionOver with null instead of showError, and the
                // error text is not shown here.
                if (getView() != null) getView().onAuctionOver(null);
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53162, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                isClosingRoom = false;
                if (getView() != null) getView().onAuctionOver(null);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53163, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Clearing again on completion is harmless when an earlier callback already
                // cleared it.
                isClosingRoom = false;
                if (getView() != null) getView().onLoadingFinished();
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53164, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53165, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().onLoadingFinished();
            }

        });
    }

    /**
     * Sends exitRoomWithSignature for the room and marks isProcessing while it runs. Success
     * passes the response to onAuctionActionDone, a failure shows its message through showError,
     * and an error passes null to onAuctionActionDone.
     */
    public void blockUser(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53140, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) getView().showLoading();
        // Raised after the loader is shown; only this request's success, failure and error
        // callbacks lower it.
        this.isProcessing = true;

        roomService.exitRoomWithSignature(roomId, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(VchatResponse<Object> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 53166, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                isProcessing = false;
                // Flag cleared first, then the response is forwarded unchanged for the view to act
                // on.
                if (getView() != null) getView().onAuctionActionDone(vchatResponse);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 53167, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                isProcessing = false;
                if (getView() != null) getView().showError(errorMsg);
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53168, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                isProcessing = false;
                // With no response to pass, the view gets null through the same entry used for
                // success.
                if (getView() != null) getView().onAuctionActionDone(null);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53169, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Completion only ends the loader; isProcessing is left as the earlier callback
                // set it.
                if (getView() != null) getView().onLoadingFinished();
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53170, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53171, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().onLoadingFinished();
            }

        });
    }

    /**
     * Loads the seller info for the room with no network check and no state flag; the result only
     * drives the view.
     */
    public void loadAuctionSeller(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53141, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) getView().showLoading();
        auctionSellerService.loadAuctionSeller(roomId, new ResponseCallback<RoomAuctionSellerResponse>() {
            @Override
            public void onSuccess(VchatResponse<RoomAuctionSellerResponse> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 53172, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The whole response goes to onSellerInfoLoaded, and the view unpacks the seller
                // data itself.
                if (getView() != null) getView().onSellerInfoLoaded(vchatResponse);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 53173, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().showError(errorMsg);
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53174, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // An error reuses onSellerInfoLoaded with null, so that view method receives both
                // loaded and missing results.
                if (getView() != null) getView().onSellerInfoLoaded(null);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53175, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Completion ends the loader started at the top of loadAuctionSeller.
                if (getView() != null) getView().onLoadingFinished();
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53176, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53177, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().onLoadingFinished();
            }

        });
    }

    /**
     * Starts the candidate load through AuctionApi, passing onAuctionCandidatesLoaded as the
     * single result handler; there is no separate failure or completion path, and nothing in this
     * path calls onLoadingFinished for the loader shown here.
     */
    public void loadAuctionCandidates(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53142, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) getView().showLoading();

        // The method reference is adapted to the function type loadCandidates expects, which is
        // why the handler returns Unit.
        AuctionApi.INSTANCE.loadCandidates(roomId, this::onAuctionCandidatesLoaded);
    }

    /**
     * Handler for AuctionApi.loadCandidates that passes the response straight to
     * onCandidateLoaded.
     */
    private Unit onAuctionCandidatesLoaded(AuctionV2CandidateResponse response) {
        // This guard returns a value: when a replacement handles the call, its result is cast to
        // Unit and returned in place of running the body.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 53147, new Class[]{AuctionV2CandidateResponse.class}, Unit.class);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        if (getView() != null) getView().onCandidateLoaded(response);
        return null;
    }

    /**
     * Same shape as loadAuctionCandidates but goes through BackyardApi.fetchCandidates and reports
     * through onCandidateChanged instead of onCandidateLoaded.
     */
    public void loadBackyardCandidates(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53143, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) getView().showLoading();
        
        // As above, the only continuation is the handler, so this path never calls
        // onLoadingFinished.
        BackyardApi.INSTANCE.fetchCandidates(roomId, this::onBackyardCandidatesLoaded);
    }

    /**
     * Handler for BackyardApi.fetchCandidates; it forwards the response to onCandidateChanged and
     * returns null when no replacement handles the call.
     */
    private Unit onBackyardCandidatesLoaded(AuctionV2CandidateResponse response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 53146, new Class[]{AuctionV2CandidateResponse.class}, Unit.class);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        if (getView() != null) getView().onCandidateChanged(response);
        return null;
    }

    /**
     * Loads the no-companion profiles for the room through RoomExitor and hands the list to the
     * view as the bidder list; no network check is made first.
     */
    public void loadProfiles(String roomId) {
        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 53144, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) getView().showLoading();
        roomService.loadNoCompanionProfiles(roomId, new ResponseCallback<List<BaseProfileNoCompanionResponse.Profile>>() {

            @Override
            public void onSuccess(VchatResponse<List<BaseProfileNoCompanionResponse.Profile>> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 53178, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only getData() is passed on, not the whole response, so the view receives the
                // list directly, or null if the response carries no data.
                if (getView() != null) getView().onBidderListLoaded(vchatResponse.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 53179, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                isProcessing = false;
                // The failure message is shown as delivered, after isProcessing is cleared.
                if (getView() != null) getView().showError(errorMsg);
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53180, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                isProcessing = false;
                if (getView() != null) getView().onAuctionActionDone(null);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53181, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Completion ends the loader started at the top of loadProfiles.
                if (getView() != null) getView().onLoadingFinished();
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53182, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().showLoading();
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53183, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) getView().onLoadingFinished();
            }

        });
    }

    /**
     * Public so callers can show the same offline message; within this class it is the fallback
     * for requestWithExtra and clearRoomFirePower when the network is unavailable.
     */
    public void showNetworkError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) {
            // The text is looked up from the bbc_net_error string resource through
            // DeviceInfo.getString2 and shown with showError, and only while a view is attached.
            getView().showError(DeviceInfo.INSTANCE.getString2(R.string.bbc_net_error));
        }
    }
}

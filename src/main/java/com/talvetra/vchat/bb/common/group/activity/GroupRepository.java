/*
 * Sends group requests through GroupApi and relays each result to a ResponseCallback. The requests
 * cover creating a group, two kinds of group list, inviting members and room-member history. Each
 * method opens with a PatchProxy hook and lazily creates its API service. It runs the call on the
 * io scheduler and delivers showLoading, onSuccess, then onError or dissMissLoading on the Android
 * main thread. Methods with a key argument return silently when it is empty. groupApi serves every
 * method except fetchNewGroupList, which uses groupApiNew. The inviting flag is shared across
 * calls on one instance and turns away a second invitation while one is pending.
 */
package com.talvetra.vchat.bb.common.group.activity;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.group.api.request.GroupApi;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.service.AccountRouterService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GroupRepository {
    /**
     * Patch slot read by the PatchProxy.proxy call that opens each method; a supported result
     * makes that method return before anything else happens.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built by createDefaultService on first need and reused by createGroup, fetchGroupList,
     * inviteJoinGroup and fetchRoomMembers.
     */
    private GroupApi groupApi;
    /**
     * Built by createNewHostService rather than createDefaultService and used only by
     * fetchNewGroupList; it is created independently of groupApi.
     */
    private GroupApi groupApiNew;
    /**
     * True from the moment an invitation request is set up until its stream ends in onError or
     * onComplete; volatile so the write made in the Observer on the main thread is visible to
     * whichever thread next reads it.
     */
    private volatile boolean inviting = false;

    //创建Group
    public void createGroup(String owner, String name, final ResponseCallback<VchatGroupInfo> callback, String... members) {
        // A supported patch replaces the whole call; otherwise an empty owner returns below before
        // any callback, while name is passed on as given, even when empty.
        if(PatchProxy.proxy(new Object[]{owner,name,callback,members},this, changeQuickRedirect,false,17849, new Class[]{String.class, String.class, ResponseCallback.class, String[].class}, Void.TYPE).isSupported) return;
        if (TextUtils.isEmpty(owner)) {
            return;
        }

        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupApi.class);
        }

        // Stays null when members is null or has no entries, so createGroup receives null instead
        // of an empty JSON array.
        String membersJson = null;
        if (members != null && members.length > 0) {
            JsonArray jsonArray = new JsonArray();
            // Null and empty ids are dropped: members {"a", "", "b"} gives ["a","b"], and members
            // that are all empty give [].
            for (String s : members) {
                if (!TextUtils.isEmpty(s)) {
                    jsonArray.add(s);
                }
            }
            membersJson = jsonArray.toString();
        }
        groupApi.createGroup(owner, name, membersJson)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(PatchProxy.proxy(new Object[]{d},this, changeQuickRedirect,false,17855, new Class[]{Disposable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        if(PatchProxy.proxy(new Object[]{object},this, changeQuickRedirect,false,17859, new Class[]{Object.class}, Void.TYPE).isSupported) return;
                        // The Object element is cast to VchatResponse; the generic payload type is
                        // not checked at runtime, and the response goes to onSuccess as is.
                        dispatchResponse((VchatResponse<VchatGroupInfo>) object);
                    }

                    public void dispatchResponse(VchatResponse<VchatGroupInfo> response) {
                        if(PatchProxy.proxy(new Object[]{response},this, changeQuickRedirect,false,17856, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only one of onError and onComplete runs, so on failure dissMissLoading
                        // is never called and the callback's onError must deal with the loading
                        // state.
                        if(PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false,17857, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,17858, new Class[0], Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    //请求群聊列表
    public void fetchGroupList(final ResponseCallback<GroupListResponse> callback) {
        // Takes no argument besides the callback, so unlike the other methods there is no early
        // return and every call issues a getGroupTimeline request.
        if(PatchProxy.proxy(new Object[]{callback},this, changeQuickRedirect,false,17851, new Class[]{ResponseCallback.class}, Void.TYPE).isSupported) return;
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupApi.class);
        }
        groupApi.getGroupTimeline()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(PatchProxy.proxy(new Object[]{d},this, changeQuickRedirect,false,17865, new Class[]{Disposable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        if(PatchProxy.proxy(new Object[]{object},this, changeQuickRedirect,false,17869, new Class[]{Object.class}, Void.TYPE).isSupported) return;
                        // Same unchecked cast as in createGroup, here to the GroupListResponse
                        // payload.
                        dispatchResponse((VchatResponse<GroupListResponse>) object);
                    }

                    public void dispatchResponse(VchatResponse<GroupListResponse> response) {
                        if(PatchProxy.proxy(new Object[]{response},this, changeQuickRedirect,false,17866, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false,17867, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,17868, new Class[0], Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    //请求群聊列表
    public void fetchNewGroupList(final ResponseCallback<GroupNewListResponse> callback) {
        // Lists the current user's groups through groupApiNew, reading the user id from the
        // account service at call time.
        if(PatchProxy.proxy(new Object[]{callback},this, changeQuickRedirect,false,17852, new Class[]{ResponseCallback.class}, Void.TYPE).isSupported) return;
        if (groupApiNew == null) {
            groupApiNew = ServiceLocator.instance.createNewHostService(GroupApi.class);
        }
        // Falls back to an empty user id when no account service is registered, and the request is
        // still sent with it.
        String userId = "";
        AccountRouterService accountService = ServiceManager.accountRouterService;
        if (accountService != null) {
            userId = accountService.getUserId();
        }
        // The second argument is the fixed string "0" on every call.
        groupApiNew.getUserGroupList(userId, "0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(PatchProxy.proxy(new Object[]{d},this, changeQuickRedirect,false,17870, new Class[]{Disposable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        if(PatchProxy.proxy(new Object[]{object},this, changeQuickRedirect,false,17874, new Class[]{Object.class}, Void.TYPE).isSupported) return;
                        // Same unchecked cast as the other observers, here to
                        // GroupNewListResponse.
                        dispatchResponse((VchatResponse<GroupNewListResponse>) object);
                    }

                    public void dispatchResponse(VchatResponse<GroupNewListResponse> response) {
                        if(PatchProxy.proxy(new Object[]{response},this, changeQuickRedirect,false,17871, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false,17872, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,17873, new Class[0], Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    //邀请加群
    public void inviteJoinGroup(String initiator, String groupId, final ResponseCallback<InviteJoinGroupResponse> callback, String... toUids) {
        // Besides the patch hook, the checks run in order: empty initiator, then a pending
        // invitation, and only then the flag is set and the request built.
        if(PatchProxy.proxy(new Object[]{initiator,groupId,callback,toUids},this, changeQuickRedirect,false,17853, new Class[]{String.class, String.class, ResponseCallback.class, String[].class}, Void.TYPE).isSupported) return;
        // An empty initiator returns silently and leaves the inviting flag as it was.
        if (TextUtils.isEmpty(initiator)) {
            return;
        }
        // While an earlier invitation is pending, this call shows a wait toast and is dropped
        // rather than queued; its callback receives nothing.
        if (inviting) {
            ToastUtil.INSTANCE.show("邀请中，请稍后...");
            return;
        }
        // Taken before the request is built, so the logged cost also covers scheduling and the
        // switch back to the main thread.
        final long start = System.currentTimeMillis();
        // Cleared only in onError and onComplete below, so each sent invitation has to end one of
        // those ways before another can start.
        inviting = true;
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupApi.class);
        }

        String toUidsJson = null;
        // Ends as the number of non-empty ids: toUids {"u1", null, "u2"} gives count 2 and
        // ["u1","u2"]; null or empty toUids leave count 0 and toUidsJson null.
        int count = 0;
        if (toUids != null && toUids.length > 0) {
            JsonArray jsonArray = new JsonArray();
            for (String s : toUids) {
                if (!TextUtils.isEmpty(s)) {
                    jsonArray.add(s);
                }
            }
            count = jsonArray.size();
            toUidsJson = jsonArray.toString();
        }
        // A final copy of count that the anonymous Observer can capture, since count itself is
        // reassigned above.
        final int m = count;
        groupApi.inviteToGroup(initiator, groupId, toUidsJson)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(PatchProxy.proxy(new Object[]{d},this, changeQuickRedirect,false,17875, new Class[]{Disposable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        if(PatchProxy.proxy(new Object[]{object},this, changeQuickRedirect,false,17879, new Class[]{Object.class}, Void.TYPE).isSupported) return;
                        // Same unchecked cast as the other observers, here to
                        // InviteJoinGroupResponse.
                        dispatchResponse((VchatResponse<InviteJoinGroupResponse>) object);
                    }

                    public void dispatchResponse(VchatResponse<InviteJoinGroupResponse> response) {
                        if(PatchProxy.proxy(new Object[]{response},this, changeQuickRedirect,false,17876, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false,17877, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        // The flag is cleared before onError is called, so the callback can start
                        // a new invitation straight away without hitting the wait toast.
                        inviting = false;
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,17878, new Class[0], Void.TYPE).isSupported) return;
                        // Cleared before the timing check and dissMissLoading, so a new invitation
                        // is accepted as soon as this one completes.
                        inviting = false;
                        // Log the response time of invitations sent to more than 15 users
                        if (m > 15) {
                            // Wall-clock milliseconds since start: a start of 1000 and completion
                            // at 3400 give cost 2400 and the message "response time = 2400".
                            long cost = System.currentTimeMillis() - start;
                            // The entry is cached under the inviteGroup_response_time tag with the
                            // INVITE_GROUP_TIME_ERROR type.
                            ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("inviteGroup_response_time", "response time = " + cost, VchatLocalErrorType.INVITE_GROUP_TIME_ERROR);
                        }
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    //聊天室成员
    public void fetchRoomMembers(String momoid, final ResponseCallback<List<RoomMemberInfo>> callback) {
        // A supported patch replaces the call; otherwise an empty momoid returns below before any
        // request or callback.
        if(PatchProxy.proxy(new Object[]{momoid,callback},this, changeQuickRedirect,false,17854, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) return;
        if (TextUtils.isEmpty(momoid)) {
            return;
        }

        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupApi.class);
        }
        // momoid is passed unchanged to getRoomMemberHistory on the shared default-host service.
        groupApi.getRoomMemberHistory(momoid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if(PatchProxy.proxy(new Object[]{d},this, changeQuickRedirect,false,17880, new Class[]{Disposable.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        if(PatchProxy.proxy(new Object[]{object},this, changeQuickRedirect,false,17884, new Class[]{Object.class}, Void.TYPE).isSupported) return;
                        // Same unchecked cast as the other observers; the list element type is not
                        // checked when the response is cast.
                        dispatchResponse((VchatResponse<List<RoomMemberInfo>>) object);
                    }

                    public void dispatchResponse(VchatResponse<List<RoomMemberInfo>> response) {
                        if(PatchProxy.proxy(new Object[]{response},this, changeQuickRedirect,false,17881, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(PatchProxy.proxy(new Object[]{e},this, changeQuickRedirect,false,17882, new Class[]{Throwable.class}, Void.TYPE).isSupported) return;
                        // As in the other methods, a failure skips dissMissLoading, since
                        // onComplete does not follow onError.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect,false,17883, new Class[0], Void.TYPE).isSupported) return;
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }
}

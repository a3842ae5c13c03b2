/*
 * Drives a blacklist screen: it loads the blocked users, blocks and unblocks single users through
 * BlackListManager, and turns each response into calls on the attached BlackListView. Each request
 * passes an anonymous ResponseCallback, and every callback method reads getMvpView() and leaves
 * the view alone when it is null. Results that arrive after detachView are therefore dropped,
 * while the request itself still goes out. A view has to be attached through attachView or
 * attachBlackListView before anything is shown. Every method, the callbacks included, first offers
 * its call to PatchProxy and returns early when isSupported is true.
 */
package com.talvetra.vchat.bb.common.presenter;

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.follow.BlackListManager;
import com.talvetra.vchat.bb.common.view.BlackListView;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BlackListPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One BlackListManager, made in the constructor and shared by the load, block and unblock
     * requests.
     */
    private BlackListManager api;

    /**
     * Each presenter owns its own manager; no view is attached yet, so getView returns null until
     * a view is attached.
     */
    public BlackListPresenter() {
        this.api = new BlackListManager();
    }

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18500, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }

        // The cast means attachView accepts only a BlackListView; any other MvpView throws
        // ClassCastException before setMvpView is reached.
        this.attachBlackListView((BlackListView) view);
    }

    /**
     * Creates nothing: it returns whatever view is attached now, via getView, and null once
     * detachView has run.
     */
    public MvpView createView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18499, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return this.getView();
    }

    public void attachBlackListView(BlackListView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18491, new Class[]{BlackListView.class}, Void.TYPE).isSupported) {
            return;
        }

        // Replaces any earlier view; from here on, pending callbacks deliver to this one because
        // they read the view at call time.
        this.setMvpView(view);
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18492, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing the view rather than cancelling requests is what makes late callbacks fall into
        // their null checks and do nothing.
        this.setMvpView((BlackListView) null);
    }

    public BlackListView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18494, new Class[0], BlackListView.class);
        if (result.isSupported) {
            return (BlackListView) result.result;
        }
        // Unchecked cast of the stored view; null passes through when nothing is attached.
        return (BlackListView) this.getMvpView();
    }

    /**
     * A response that is ok and carries data goes to onBlackListLoaded. A non-ok or empty
     * response, onFailure and onError all go to onLoadFailed(true). showLoading is mirrored to the
     * view, and both onComplete and dissMissLoading hide it. The first argument of onLoadFailed
     * and onBlackListLoaded is true on every path here. The request takes no page or cursor, so
     * each call fetches with the same arguments.
     */
    public void loadBlackList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18495, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.api.fetchBlackList(new ResponseCallback<BlackListResponse>() {
            // Each anonymous callback declares its own redirect field, separate from the
            // presenter's changeQuickRedirect, and its methods pass this field to PatchProxy.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<BlackListResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18501, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A non-ok status or a missing body is shown to the view as a load failure.
                final BlackListResponse data = response.getData();
                if (!response.isOk() || data == null) {
                    if (BlackListPresenter.this.getMvpView() != null) {
                        ((BlackListView) BlackListPresenter.this.getMvpView()).onLoadFailed(true);
                    }
                    return;
                }
                // hasMore is true only when the server reports a positive remain: remain 3 gives
                // true, while 0 or a negative value gives false.
                boolean hasMore = data.remain > 0 ? true : false;
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onBlackListLoaded(true, hasMore, data);
                }
            }

            // The message is ignored, so a failure and an error look the same to the view.
            @Override
            public void onFailure(String message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 18502, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onLoadFailed(true);
                }

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18503, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onLoadFailed(true);
                }
            }

            // onComplete and dissMissLoading both end in hideLoading, so whichever of them the
            // callback receives, the loading state is hidden.
            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18504, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).hideLoading();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18505, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18506, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).hideLoading();
                }
            }
        });
    }

    /**
     * item.userid is read before the request is made, so a null item throws here; item is final so
     * each callback can report which row the result belongs to.
     */
    public void unblockUser(final BlackListResponse.BlackListItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 18496, new Class[]{BlackListResponse.BlackListItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback's type parameter is Object, so onSuccess reads only the status and ignores
        // any body.
        this.api.removeFromBlackList(item.userid, new ResponseCallback<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<Object> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18507, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A reply that arrives but is not ok still reaches onUnblocked, with false as its
                // first argument, the same value onFailure and onError send.
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onUnblocked(response.isOk(), item);
                }

            }

            @Override
            public void onFailure(String message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 18508, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onUnblocked(false, item);
                }

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18509, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onUnblocked(false, item);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18510, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).hideLoading();
                }

            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18511, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).showLoading();
                }

            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18512, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).hideLoading();
                }

            }
        });
    }

    /**
     * Mirrors unblockUser, but onBlocked also receives the response data; as with unblockUser, a
     * null item throws when item.userid is read.
     */
    public void addToBlackList(final BlackListResponse.BlackListItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 18497, new Class[]{BlackListResponse.BlackListItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // AddBlackListResponse is the body type of this request, and it is what onBlocked receives
        // on the onSuccess path.
        this.api.addToBlackList(item.userid, new ResponseCallback<AddBlackListResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<AddBlackListResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18513, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On onSuccess the data is passed whatever isOk returns, so the view may get a
                // false flag together with a body; the failure and error paths pass null instead.
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onBlocked(response.isOk(), item, response.getData());
                }

            }

            @Override
            public void onFailure(String message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 18514, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onBlocked(false, item, null);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18515, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).onBlocked(false, item, null);
                }

            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18516, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).hideLoading();
                }

            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18517, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18518, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (BlackListPresenter.this.getMvpView() != null) {
                    ((BlackListView) BlackListPresenter.this.getMvpView()).hideLoading();
                }

            }
        });
    }

    /**
     * Makes no request: when a view is attached it shows a fixed text through showMessage, and
     * otherwise does nothing.
     */
    public void showNetworkError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18498, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (this.getMvpView() != null) {
            ((BlackListView) this.getMvpView()).showMessage("\u7f51\u7edc\u9519\u8bef");
        }

    }
}

/*
 * Keeps one shared room music player that holds the room's play list, a current index, a play
 * state and a progress value, and turns them into downloads, playback calls, server reports and
 * listener callbacks. Play list data arrives through updateMusicInfo, syncMusicFromRoom,
 * setMusicInfoSilently or refreshMusic, each of which also places the play index. loadAndPlay then
 * either plays a file that roomBehaveService names for the song, or downloads the song into the
 * music directory and plays it once the download has been renamed. startPlaying reports the song
 * to the server and starts a background download of the following entry, which loadAndPlay can
 * later take over instead of downloading the song twice. clearState tears all of this down and
 * drops the singleton, so the next getInstance call builds a fresh player.
 */
package com.talvetra.vchat.module_room.music.player;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.music.api.playback.MusicSongApi;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.music.api.response.PlaySongStatusResponse;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.handler.HeartbeatEventHandler;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.router.ServiceManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MusicPlayer {

    /**
     * The single instance; clearState sets it to null, after which getInstance creates and
     * registers a new player.
     */
    private static MusicPlayer instance;
    /**
     * Receivers of playback callbacks; every progress, state and download change is sent to each
     * of them, and clearState empties the list.
     */
    private List<PlayListener> listeners = new ArrayList<>();
    private AlbumMusicResponse albumResponse;
    private CreatRoomMusicInfo musicInfo;
    /**
     * Index into musicInfo.play_list of the current song. It can equal the list size, for example
     * when every entry has status "0" or a song id is not found; getCurrentPlayInfo then returns
     * null and loadAndPlay does nothing.
     */
    private int playIndex;
    private int progress;
    /**
     * Holds one of the STATE_ constants below; it is 0 (STATE_NONE) after construction and after
     * clearState.
     */
    private int playState;
    /**
     * This pair belongs to the download of the song being played, while preloadCall and
     * preloadListener belong to the background download of the next entry, which loadAndPlay may
     * move into this pair.
     */
    private Call downloadCall;
    private DownloadListenerProxy downloadListener;
    private Call preloadCall;
    private DownloadListenerProxy preloadListener;
    private MusicSongApi musicApi;
    /**
     * Album set through setAlbumItem; when its theme is "20", playNext only lands on favorite
     * entries and updatePlayList adopts new lists.
     */
    private AlbumMusicResponse.AlbumMusicItem albumItem;

    private MusicPlayer() {
        // The eventSubscriber field initializer runs before this constructor body, so the handler
        // already exists when it is registered here.
        eventSubscriber.register();
    }


    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    private AlbumMusicResponse.AlbumMusicItem getAlbumItem() {
        return albumItem;
    }

    public void setAlbumItem(AlbumMusicResponse.AlbumMusicItem albumItem) {
        this.albumItem = albumItem;
    }

    private void setMusicInfo(CreatRoomMusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public CreatRoomMusicInfo getMusicInfo() {
        return musicInfo;
    }

    /**
     * Applies a room message to the play list, creating the holder on first use, places the index
     * from the entries' status values and posts a status 1 event. It does not start playback.
     */
    public void refreshMusic(RoomMessage.SenceTagMusic musicDTO) {
        if (musicInfo == null) {
            musicInfo = new CreatRoomMusicInfo();
        }
        musicInfo.refresh(musicDTO);
        syncPlayIndex();
        MusicPlayStatus musicPlayStatus = new MusicPlayStatus();
        musicPlayStatus.setState(1);
        EventBusUtil.postEvent(new MusicPlayStatusEvent(musicPlayStatus));
    }


    /**
     * Returns null when no list is held or when the index is at or past the end of the list.
     */
    public CreatroomPlayInfo getCurrentPlayInfo() {
        if (musicInfo != null && musicInfo.play_list != null) {
            if (playIndex < musicInfo.play_list.size()) {
                return musicInfo.play_list.get(playIndex);
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose song id equals songId, or null when there is no list or no
     * entry matches.
     */
    public CreatroomPlayInfo getPlayInfoBySongId(String songId) {
        if (musicInfo != null && musicInfo.play_list != null) {
            for (CreatroomPlayInfo info : musicInfo.play_list) {
                if (info.songid.equals(songId)) {
                    return info;
                }
            }
        }
        return null;
    }


    /**
     * Acts only for the theme "20" album: it finds the current song in the new list, moves the
     * index to that song's position there and adopts the list. Example: with current song "b" at
     * index 0, the new list [a, b, c] gives playIndex 1. For any other album, with no current
     * song, or when the song is absent from the new list, the held list and index stay as they
     * are.
     */
    public void updatePlayList(List<CreatroomPlayInfo> play_list) {
        if (albumItem != null && "20".equals(albumItem.theme)) {
            CreatroomPlayInfo currentInfo = getCurrentPlayInfo();
            if (currentInfo == null) {
                return;
            }
            int index = 0;
            for (CreatroomPlayInfo info : play_list) {
                if (info.songid.equals(currentInfo.songid)) {
                    setPlayIndex(index);
                    musicInfo.play_list = play_list;
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Puts the index on the first entry whose status is not "0".
     */
    private void syncPlayIndex() {
        playIndex = countPendingSongs(musicInfo);
    }

    /**
     * Counts the leading entries with status "0" and stops at the first entry with any other
     * status. Example: statuses "0", "0", "1", "0" give 2, so the entry at index 2 becomes
     * current. A null holder or a null list gives 0.
     */
    private int countPendingSongs(CreatRoomMusicInfo musicInfo) {
        int count = 0;
        if (musicInfo != null && musicInfo.play_list != null) {
            for (CreatroomPlayInfo info : musicInfo.play_list) {
                if ("0".equals(info.status)) {
                    count++;
                } else {
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Linear search by song id. When no entry matches, the index ends at the list size, so the
     * current play info becomes null.
     */
    private void setPlayIndexBySongId(String songId) {
        if (musicInfo == null) {
            return;
        }
        int index = 0;
        for (CreatroomPlayInfo info : musicInfo.play_list) {
            if (songId.equals(info.songid)) {
                break;
            }
            index++;
        }
        playIndex = index;
    }

    private void resetPlayIndex() {
        playIndex = 0;
    }

    /**
     * Moves the index and returns whether a next song was chosen. For the theme "20" album it
     * scans the list at most once, starting after the current entry and wrapping to 0, and stops
     * on the first favorite entry; the current entry is checked last. Example: with size 4 and
     * playIndex 1 it checks 2, 3, 0, 1. Any other album just adds one, wraps to 0 past the end and
     * returns true.
     */
    public boolean playNext() {
        if (musicInfo == null || musicInfo.play_list == null) {
            playIndex = 0;
            return false;
        }
        AlbumMusicResponse.AlbumMusicItem albumItem = getAlbumItem();
        if (albumItem != null && "20".equals(albumItem.theme)) {//只在收藏的歌曲中循环查找下一首
            int current = playIndex + 1;
            if (musicInfo.play_list.isEmpty()) {
                return false;
            }
            // Clamping lets an index past the end start at the wrap point. With size 4 and
            // playIndex 3, current and end are both 4; the first pass resets current to 0, and
            // indices 0 to 3 are checked before current returns to 4 and the loop stops.
            current = Math.min(current, musicInfo.play_list.size());
            int end = current;
            do {
                if (current >= musicInfo.play_list.size()) {
                    current = 0;
                }
                if (musicInfo.play_list.get(current).favorite()) {
                    playIndex = current;
                    return true;
                }
                current++;
            } while (current != end);
            return false;
        }
        // Example: with three entries and playIndex 2, the index becomes 3 and then wraps to 0.
        playIndex++;
        if (playIndex >= musicInfo.play_list.size()) {
            playIndex = 0;
        }
        return true;
    }

    private void setPlayIndex(int i) {
        playIndex = i;
    }

    /**
     * Replaces the list; isSync true places the index from the status values, while false restarts
     * at 0. Only the host or room owner starts loading and playing here; other members just hold
     * the data.
     */
    public void updateMusicInfo(CreatRoomMusicInfo musicInfo, boolean isSync) {
        setMusicInfo(musicInfo);
        if (isSync) {
            syncPlayIndex();
        } else {
            resetPlayIndex();
        }
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            loadAndPlay();
        }
    }

    /**
     * Reads the list from the room's state. It returns without change when the room has no music,
     * or when that music equals the held list and the status-based index already equals playIndex,
     * so repeated syncs do not restart the song.
     */
    public void syncMusicFromRoom() {
        CreatRoomMusicInfo musicInfo = RoomStateManager.getInstance().roomResponse.music;
        if (musicInfo == null) {
            return;
        }
        if (musicInfo.equals(this.musicInfo) && countPendingSongs(musicInfo) == playIndex) {
            return;
        }
        updateMusicInfo(musicInfo, true);
    }

    /**
     * Uses the same index handling as updateMusicInfo but never starts playback.
     */
    public void setMusicInfoSilently(CreatRoomMusicInfo musicInfo, boolean isSync) {
        setMusicInfo(musicInfo);
        if (isSync) {
            syncPlayIndex();
        } else {
            resetPlayIndex();
        }
    }

    /**
     * If no entry has this song id, the index becomes the list size and loadAndPlay returns
     * without doing anything.
     */
    public void playSong(String songId) {
        setPlayIndexBySongId(songId);
        loadAndPlay();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value and forwards it to every listener; startPlaying sets it to 2.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        for (PlayListener listener : listeners) {
            listener.onProgressChanged(progress);
        }
    }

    /**
     * Notifies listeners of the new state, then posts status 6 for STATE_DOWNLOADED and status 5
     * for STATE_NONE; every other state posts no event.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
        for (PlayListener listener : listeners) {
            listener.onPlayStateChanged(playState);
        }
        if (this.playState == STATE_DOWNLOADED) {
            MusicPlayStatus musicPlayStatus = new MusicPlayStatus();
            musicPlayStatus.setState(6);
            EventBusUtil.postEvent(new MusicPlayStatusEvent(musicPlayStatus));
        } else if (this.playState == STATE_NONE) {
            MusicPlayStatus musicPlayStatus = new MusicPlayStatus();
            musicPlayStatus.setState(5);
            EventBusUtil.postEvent(new MusicPlayStatusEvent(musicPlayStatus));
        }

    }

    public int getPlayState() {
        return playState;
    }

    public AlbumMusicResponse getAlbumResponse() {
        return albumResponse;
    }

    /**
     * Returns the first album in the held response whose theme is "20", or null.
     */
    public AlbumMusicResponse.AlbumMusicItem getThemeAlbumItem() {
        if (albumResponse != null && albumResponse.lists != null) {
            for (AlbumMusicResponse.AlbumMusicItem item : albumResponse.lists) {
                if ("20".equals(item.theme)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setAlbumResponse(AlbumMusicResponse albumResponse) {
        this.albumResponse = albumResponse;
    }

    /**
     * Builds a status from the play state without posting it: STATE_DOWNLOADED gives 6,
     * STATE_PLAYING gives 1, STATE_WAIT_DOWNLOAD gives 4, and both STATE_NONE and STATE_PAUSED
     * give 0.
     */
    public MusicPlayStatus getPlayStatus() {
        MusicPlayStatus status = new MusicPlayStatus();
        switch (playState) {
            case STATE_DOWNLOADED:
                status.setState(6);
                break;
            case STATE_PLAYING:
                status.setState(1);
                break;
            case STATE_WAIT_DOWNLOAD:
                status.setState(4);
                break;
            default:
                status.setState(0);
                break;
        }
        return status;
    }

    /**
     * Every event delivered here is a MusicPlayStatusEvent. Status 3 advances to the next
     * song and plays it only when playNext finds one.
     */
    private HeartbeatEventHandler eventSubscriber = new HeartbeatEventHandler() {
        @Override
        public void onEventMainThread(MusicPlayStatusEvent event) {
            MusicPlayStatus musicPlayStatus = event.getMusicPlayStatus();
            if (musicPlayStatus.getState() == 3 && playNext()) {
                loadAndPlay();
            }
        }
    };


    /**
     * Compares the id with the current entry's song id; it is false when the id is null or there
     * is no current entry.
     */
    public boolean isPlayingSong(String id) {
        if (getCurrentPlayInfo() != null && id != null) {
            return id.equals(getCurrentPlayInfo().songid);
        }
        return false;
    }

    /**
     * Tells the server which album and song the room is now playing. The request runs on the io
     * scheduler and its result is handled on the main thread, where handleResponse may show a
     * toast.
     */
    private void reportPlayStatus() {
        CreatroomPlayInfo currentPlayInfo = getCurrentPlayInfo();
        if (currentPlayInfo == null) {
            return;
        }
        getMusicApi().playSong(
                RoomStateManager.getInstance().roomId,
                currentPlayInfo.albumid,
                currentPlayInfo.songid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((VchatResponse<PlaySongStatusResponse>)response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The download-start callback sets STATE_DOWNLOADED and startPlaying sets STATE_PLAYING.
     * togglePlay switches between STATE_PLAYING and STATE_PAUSED, and a failed song download sets
     * STATE_WAIT_DOWNLOAD.
     */
    public static final int STATE_NONE = 0;           //空闲
    public static final int STATE_DOWNLOADED = 1;     //下载中
    public static final int STATE_PLAYING = 2;        //播放中
    public static final int STATE_PAUSED = 3;         //已暂停
    public static final int STATE_WAIT_DOWNLOAD = 4;  //下载失败,待重新下载

    /**
     * Shows the server message only for a non-ok response that carries text; a successful response
     * shows nothing.
     */
    private void handleResponse(VchatResponse<PlaySongStatusResponse> response) {
        if (!response.isOk() && !TextUtils.isEmpty(response.getEm())) {
            ToastUtil.show(response.getEm());
        }
    }

    /**
     * Follows the same request pattern for the pause call; togglePlay passes 2 after pausing and 1
     * after resuming.
     */
    private void reportPlayProgress(int musicPlayState) {
        CreatroomPlayInfo currentPlayInfo = getCurrentPlayInfo();
        if (currentPlayInfo == null) {
            return;
        }

        getMusicApi().pauseSong(
                RoomStateManager.getInstance().roomId,
                currentPlayInfo.albumid,
                currentPlayInfo.songid,
                musicPlayState)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((VchatResponse<PlaySongStatusResponse>) response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Starts the current song. If roomBehaveService names a stored file for the song id, that file
     * in the music directory is played at once. Otherwise the song is downloaded, reusing a
     * running preload when it is for the same song, and playback starts from the download's
     * success callback. Returns without doing anything when there is no current entry.
     */
    public void loadAndPlay() {
        CreatroomPlayInfo currentPlayInfo = getCurrentPlayInfo();
        if (currentPlayInfo == null) {
            return;
        }
        String songFile = null;
        if (ServiceManager.roomBehaveService != null) {
            songFile = ServiceManager.roomBehaveService.getRoomNameById(currentPlayInfo.songid);
        }
        if (TextUtils.isEmpty(songFile)) {
            // Example: media ".../x/abc.mp3" gives the file name "abc.tmp"; a name with any other
            // ending is kept unchanged.
            int i = currentPlayInfo.media.lastIndexOf('/');
            String filename = currentPlayInfo.media.substring(i + 1);
            if (filename.endsWith(".mp3")) {// 下载完成后再改名为.mp3
                filename = filename.substring(0, filename.length() - 4) + ".tmp";
            }
            // The previous download is cancelled and its proxy detached before a new one is set
            // up, so a late event from it cannot reach the new callback or start the wrong song.
            if (downloadCall != null && !downloadCall.isCanceled()) {
                downloadCall.cancel();
            }
            if (downloadListener != null) {
                downloadListener.setCallback(null);
            }

            downloadListener = new DownloadListenerProxy();
            SongDownloadCallback callback = new SongDownloadCallback(currentPlayInfo.songid) {
                @Override
                public void onSuccess(File file) {
                    // Drops the last four characters of the path, so ".../abc.tmp" becomes
                    // ".../abc". That is the renamed file, and it is reported to roomBehaveService
                    // with the song id.
                    String tmpName = file.getAbsolutePath();
                    String songName = tmpName.substring(0, tmpName.length() - 4);
                    File songFile = new File(songName);
                    FileUtils.renameFile(tmpName, songName);
                    if (ServiceManager.roomBehaveService != null) {
                        ServiceManager.roomBehaveService.reportEvent(songFile.getName(), songId);
                    }
                    // Checks the current downloadListener field rather than the proxy that
                    // delivered this event. After clearState or a detach the field is null or has
                    // no callback, so nothing is posted.
                    if (downloadListener == null || downloadListener.getCallback() == null) {
                        return;
                    }
                    // Download events are handed to the main handler so that listener calls and
                    // state changes run on the main thread.
                    ThreadPool.INSTANCE.getMainHandler().post(() -> notifySongReady(songName));
                }

                private void notifySongReady(String path) {
                    for (PlayListener listener : listeners) {
                        listener.onSongReady();
                    }
                    // Checked again on the main thread because the download may have been detached
                    // between posting and running.
                    if (downloadListener == null || downloadListener.getCallback() == null) {
                        return;
                    }
                    RoomStateManager.getInstance().playMediaInfo.setPlayingMediaInfo(1, path);
                    startPlaying(path);
                }

                @Override
                public void onProgress(int progress) {
                    ThreadPool.INSTANCE.getMainHandler().post(() -> notifyDownloadProgress(progress));
                }

                private void notifyDownloadProgress(int progress) {
                    for (PlayListener listener : listeners) {
                        listener.onDownloadProgress(progress);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ThreadPool.INSTANCE.getMainHandler().post(() -> notifyDownloadFailed());
                }

                // Shows a toast, tells the listeners, then sets STATE_WAIT_DOWNLOAD so the next
                // togglePlay retries through loadAndPlay.
                private void notifyDownloadFailed() {
                    ToastUtil.show("歌曲下载失败");
                    for (PlayListener listener : listeners) {
                        listener.onSongFailed();
                    }
                    setPlayState(STATE_WAIT_DOWNLOAD);
                }


                @Override
                public void onStart() {
                    ThreadPool.INSTANCE.getMainHandler().post(() -> notifySongDownloaded());
                }

                // Listeners learn that the download started, and STATE_DOWNLOADED also posts
                // status 6 through setPlayState.
                private void notifySongDownloaded() {
                    for (PlayListener listener : listeners) {
                        listener.onSongDownloaded();
                    }
                    setPlayState(STATE_DOWNLOADED);
                }

            };

            // The preload is reused only when its call exists and is not cancelled, its proxy has
            // started or reported progress without finishing or failing, and its callback carries
            // the same song id. If any of these conditions fails, a fresh download starts.
            if (preloadCall == null || preloadCall.isCanceled()
                    || preloadListener == null || !preloadListener.downloading
                    || preloadListener.getCallback() == null || !preloadListener.getCallback().songId.equals(currentPlayInfo.songid)) {
                downloadListener.setCallback(callback);
                downloadCall = DownloadManager.getInstance().downloadAsync(
                        currentPlayInfo.media,
                        StoragePaths.getMusicDir(),
                        filename,
                        downloadListener
                );
            } else {//后台正在预下载这首歌,接管该下载

                // Takeover: the preload's proxy receives the new callback, so its remaining events
                // drive playback. The preload fields are then cleared so that the next
                // preloadNextSong does not cancel this call as an old preload.
                downloadListener = preloadListener;

                downloadListener.setCallback(callback);
                downloadCall = preloadCall;

                preloadListener = null;
                preloadCall = null;
            }

        } else {
            // Stored-file branch: any running download is detached and cancelled first, so its
            // completion cannot start playback over this file.
            if (downloadListener != null) {
                downloadListener.setCallback(null);
            }
            if (downloadCall != null && !downloadCall.isCanceled()) {
                downloadCall.cancel();
                downloadCall = null;
            }
            String songPath = StoragePaths.getMusicDir() + File.separator + songFile;
            RoomStateManager.getInstance().playMediaInfo.setPlayingMediaInfo(1, songPath);
            startPlaying(songPath);
        }
    }

    /**
     * Plays only when there is a current entry and the user is the host or room owner; other users
     * get a toast. It stops any music before playing the path, sets progress 2 and STATE_PLAYING,
     * reports the song, then starts downloading the next entry.
     */
    private void startPlaying(String songPath) {
        if (getCurrentPlayInfo() == null) {
            return;
        }
        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            ToastUtil.show("无权限操作播放歌曲!");
            return;
        }
        RoomLanriTiaHelper.getInstance().stopMusic();
        RoomLanriTiaHelper.getInstance().playMusic(songPath);
        setProgress(2);
        setPlayState(STATE_PLAYING);
        reportPlayStatus();
        //准备后台下载下一首
        preloadNextSong();
    }

    /**
     * Handler for a play/pause control. In STATE_NONE or STATE_DOWNLOADED none of the branches
     * act, so the call has no effect.
     */
    public void togglePlay() {
        // A failed download is retried first, and the two state checks below are skipped.
        if (playState == STATE_WAIT_DOWNLOAD) {
            loadAndPlay();
            return;
        }
        // Runs first. In STATE_PLAYING it pauses the music, sets STATE_PAUSED, reports 2 and
        // returns true, so pauseIfPlaying is skipped.
        if (resumeIfPaused()) {
            return;
        }
        pauseIfPlaying();
    }

    private boolean resumeIfPaused() {
        if (playState == STATE_PLAYING) {
            RoomLanriTiaHelper.getInstance().pauseMusicAudio();
            setPlayState(STATE_PAUSED);
            reportPlayProgress(2);
            return true;
        }
        return false;
    }

    /**
     * Reached only when the state was not STATE_PLAYING. In STATE_PAUSED it resumes the music,
     * sets STATE_PLAYING and reports 1.
     */
    private void pauseIfPlaying() {
        if (playState == STATE_PAUSED) {
            RoomLanriTiaHelper.getInstance().resumeMusicAudio();
            setPlayState(STATE_PLAYING);
            reportPlayProgress(1);
        }
    }


    /**
     * Adds without a duplicate check, so a listener added twice receives each callback twice.
     */
    public void addListener(PlayListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayListener listener) {
        listeners.remove(listener);
    }

    /**
     * Downloads the entry after the current one in the background and never wraps past the end of
     * the list. It skips the download when the entry or its media is missing, or when
     * roomBehaveService names a non-empty stored file for it. A running preload is cancelled and
     * its proxy reused with a new callback; that callback only renames and reports, so it starts
     * playback only if loadAndPlay takes it over.
     */
    private void preloadNextSong() {
        int index = playIndex + 1;
        if (musicInfo == null || musicInfo.play_list == null) {
            return;
        }
        if (index >= musicInfo.play_list.size()) {
            return;
        }
        CreatroomPlayInfo nextPlay = musicInfo.play_list.get(index);
        if (nextPlay == null || nextPlay.media == null) {
            return;
        }

        String songFile = null;
        if (ServiceManager.roomBehaveService != null) {
            songFile = ServiceManager.roomBehaveService.getRoomNameById(nextPlay.songid);
        }
        if (!TextUtils.isEmpty(songFile)) {
            String songPath = StoragePaths.getMusicDir() + File.separator + songFile;
            if (FileUtils.isNonEmptyFile(songPath)) { //已下载完毕
                return;
            }
        }

        int i = nextPlay.media.lastIndexOf('/');
        String filename = nextPlay.media.substring(i + 1);
        if (filename.endsWith(".mp3")) {//下载完成后再改名为.mp3
            filename = filename.substring(0, filename.length() - 4) + ".tmp";
        }
        if (preloadCall != null && !preloadCall.isCanceled()) {
            preloadCall.cancel();
        }
        if (preloadListener == null) {
            preloadListener = new DownloadListenerProxy();
        } else {
            preloadListener.setCallback(null);
        }
        preloadListener.setCallback(new SongDownloadCallback(nextPlay.songid) {
            @Override
            public void onSuccess(File file) {
                String tmpName = file.getAbsolutePath();
                String songName = tmpName.substring(0, tmpName.length() - 4);
                File songFile = new File(songName);
                FileUtils.renameFile(tmpName, songName);

                if (ServiceManager.roomBehaveService != null) {
                    ServiceManager.roomBehaveService.reportEvent(songFile.getName(), songId);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

        preloadCall = DownloadManager.getInstance().downloadAsync(
                nextPlay.media,
                StoragePaths.getMusicDir(),
                filename,
                preloadListener
        );
    }


    /**
     * Created on first use from ServiceLocator and dropped by clearState.
     */
    private MusicSongApi getMusicApi() {
        if (musicApi == null) {
            musicApi = ServiceLocator.instance.createDefaultService(MusicSongApi.class);
        }
        return musicApi;
    }

    /**
     * Full teardown, handled the same way as a logout.
     */
    public void reset() {
        clearState(true);
    }

    /**
     * Clears all player state. With isLogout true, music is first stopped when the state is
     * downloaded, playing or paused. It unregisters the subscriber and nulls the instance, so the
     * next getInstance call builds a new player with a fresh registration.
     */
    public synchronized void clearState(boolean isLogout) {
        if (isLogout && (playState == STATE_DOWNLOADED || playState == STATE_PLAYING || playState == STATE_PAUSED)) {
            RoomLanriTiaHelper.getInstance().stopMusic();
        }
        eventSubscriber.unregister();
        listeners.clear();
        albumResponse = null;
        albumItem = null;
        musicInfo = null;
        playIndex = 0;
        progress = 0;
        playState = 0;
        musicApi = null;

        instance = null;

        if (RoomStateManager.getInstance().playMediaInfo != null) {
            RoomStateManager.getInstance().playMediaInfo.resetMusicPlayMediaInfo();
        }

        // Both downloads are cancelled and detached so that none of their callbacks act on the
        // cleared player.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            downloadCall.cancel();
            downloadCall = null;
        }
        if (downloadListener != null) {
            downloadListener.setCallback(null);
            downloadListener = null;
        }
        if (preloadCall != null && !preloadCall.isCanceled()) {
            preloadCall.cancel();
            preloadCall = null;
        }
        if (preloadListener != null) {
            preloadListener.setCallback(null);
            preloadListener = null;
        }

        // The music playback is stopped on every clear, not only on logout.
        RoomLanriTiaHelper.getInstance().stopMusicPlayback();
    }

    /**
     * Stable listener object handed to DownloadManager whose callback can be swapped or set to
     * null. This lets a running download be detached, or passed from the preload to the playing
     * song, without restarting it. downloading is true after onStart or onProgress and false after
     * success or error, and loadAndPlay reads it to decide on the takeover.
     */
    public static class DownloadListenerProxy implements DownloadManager.DownloadListener {

        private SongDownloadCallback callback;
        private boolean downloading = false;

        void setCallback(SongDownloadCallback callback) {
            this.callback = callback;
        }

        SongDownloadCallback getCallback() {
            return callback;
        }

        @Override
        public void onSuccess(File file) {
            downloading = false;
            if (callback != null) {
                callback.onSuccess(file);
            }
        }

        @Override
        public void onProgress(int progress) {
            downloading = true;
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onError(Exception e) {
            downloading = false;
            if (callback != null) {
                callback.onError(e);
            }
        }

        @Override
        public void onStart() {
            downloading = true;
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * No-op base for download callbacks that carries the song id; loadAndPlay compares that id
     * with the current song to decide whether a preload can be reused.
     */
    public static class SongDownloadCallback implements DownloadManager.DownloadListener {

        public String songId;

        SongDownloadCallback(String songId) {
            this.songId = songId;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(File file) {

        }

        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * onSongDownloaded fires when a song download starts, onDownloadProgress carries its progress,
     * onSongReady follows the finished rename and onSongFailed follows an error. onProgressChanged
     * and onPlayStateChanged come from setProgress and setPlayState. The download-driven calls run
     * on the main handler.
     */
    public interface PlayListener {

        void onSongReady();

        void onDownloadProgress(int progress);

        void onSongFailed();

        void onProgressChanged(int progress);

        void onSongDownloaded();

        void onPlayStateChanged(int playState);

    }

}

package com.talvetra.vchat.match.customview.slide;

/**
 *   描述：卡片滑动回调
 *
 */
public interface CardSwipeListener<T> {

   /**
     * item 的滑动状态改变了
     *
     * @param viewHolder
     * @param ratio
     * @param direction
     */
    void onSwiping(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, float ratio, int direction);


    /**
     * item 被滑走了
     *
     * @param viewHolder
     * @param t
     * @param direction
     */
    void onSwiped(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, T t, int direction);


    /**
     * item 被滑走了，并且被移动到之前的位置
     *
     * @param viewHolder
     * @param t
     * @param direction
     * @param track
     */
    void onSwipedTo(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, T t, int direction, int track);

    /**
     * CardSwipeCallback calls this only right after onSwipedTo with track 11. In that case the
     * item has not been removed from the list.
     */
    void onStackEmpty();


    /**
     * 剩余不多于5个时回调
     */
    void onLowCount();
}

package tech.sud.mgp.SudMGPWrapper.model;

/**
 * Stand-in for the Sud mini-game SDK wrapper's view info (not served by any registry): the area of
 * the screen that the game may draw in, as insets from each edge in pixels.
 */
public class GameViewInfoModel {
    public GameViewRectModel view_game_rect = new GameViewRectModel();

    public static class GameViewRectModel {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}

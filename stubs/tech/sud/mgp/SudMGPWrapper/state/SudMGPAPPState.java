package tech.sud.mgp.SudMGPWrapper.state;

/**
 * Stand-in for the Sud mini-game SDK wrapper's app-to-game states (not served by any registry).
 */
public class SudMGPAPPState {
    /** A robot player that the app adds to the game. */
    public static class AIPlayers {
        public String userId;
        public String name;
        public String avatar;
        public String gender;
        public int level;
    }
}

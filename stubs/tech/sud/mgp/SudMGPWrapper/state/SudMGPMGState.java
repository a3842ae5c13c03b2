package tech.sud.mgp.SudMGPWrapper.state;

import java.util.Map;

/**
 * Stand-in for the Sud mini-game SDK wrapper's game-to-app states (not served by any registry):
 * the states with the fields that the room reads.
 */
public class SudMGPMGState {
    public static class MGCommonSelfClickJoinBtn {
        public int seatIndex;
    }

    public static class MGCommonGameState {
        /** 0 idle, 1 loading, 2 playing. */
        public int gameState;
    }

    public static class MGCommonSelfClickGamePlayerIcon {
        public String uid;

        @Override
        public String toString() {
            return "MGCommonSelfClickGamePlayerIcon{uid=" + uid + "}";
        }
    }

    public static class MGCommonPlayerChangeSeat {
        public int preSeatIndex;
        public int currentSeatIndex;
    }

    public static class MGCommonPlayerIn {
        public boolean isIn;
        public int seatIndex;

        @Override
        public String toString() {
            return "MGCommonPlayerIn{isIn=" + isIn + ", seatIndex=" + seatIndex + "}";
        }
    }

    public static class MGCommonKeyWordToHit {
        public String word;
    }

    /** A message the game posts to the room: its text in each language, keyed by language. */
    public static class MGCommonPublicMessage {
        public Map<String, String> text;
    }

    public static class MGCommonGameRule {
        public GameMode gameMode = new GameMode();

        public static class GameMode {
            public int mode_ex;
        }
    }

    public static class MGCommonSelfClickGameSettleAgainBtn {
    }

    public static class MGCommonSelfClickGameSettleCloseBtn {
    }

    public static class MGCommonGameSettle {
        public int gameMode;
    }

    public static class MGCommonSelfClickStartBtn {
    }

    public static class MGCommonGameAddAIPlayers {
    }

    public static class MGCommonAlert {
        /** "show" while the game shows an alert. */
        public String state;
    }

    public static class MGCommonGameUiCustomConfig {
    }

    /** A prop order that the game asks the app to pay. */
    public static class MGCommonGameCreateOrder {
        public String cmd;
        public int value;
        public String toUid;
        public String payload;
    }
}

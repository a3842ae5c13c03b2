/*
 * Holds the current room's game in process-wide fields: the id, mode, running flag, award code and
 * rank link, each read and written through static accessors. switchGame is the one method that
 * ties them together: it resets the running flag and the code when the id changes, while setGameId
 * changes only the id.
 */
package com.talvetra.vchat.module_room.sud_game

/**
 * The mini game of the current room: which game is loaded, its mode, whether a round is running,
 * the code of the chosen award and the link of the game's rank page.
 */
object SudGameManager {

    private var gameId = 0L
    private var gameMode = 0
    private var gameRunning = false
    private var gameCode: String? = null
    private var gameRankUrl: String? = null

    @JvmStatic
    fun getGameId(): Long = gameId

    @JvmStatic
    fun setGameId(id: Long) {
        gameId = id
    }

    /** The room switched to another game: no round of it runs yet. */
    @JvmStatic
    fun switchGame(id: Long) {
        // The same id keeps the running flag and the code, so picking the current game again
        // leaves its round state alone.
        if (gameId != id) {
            gameId = id
            gameRunning = false
            gameCode = null
        }
    }

    @JvmStatic
    fun getGameMode(): Int = gameMode

    @JvmStatic
    fun setGameMode(mode: Int) {
        gameMode = mode
    }

    @JvmStatic
    fun isGameRunning(): Boolean = gameRunning

    @JvmStatic
    fun setGameRunning(running: Boolean) {
        gameRunning = running
    }

    @JvmStatic
    fun setGameCode(code: String?) {
        gameCode = code
    }

    /** Keeps the link of the game's rank page that the room's rank entry opens. */
    @JvmStatic
    fun setGameRankUrl(url: String?) {
        gameRankUrl = url
    }

    @JvmStatic
    fun getGameRankUrl(): String? = gameRankUrl
}

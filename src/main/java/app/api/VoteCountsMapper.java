/*
 * Maps a vote response to an int array in the order Vote, LikeItVotes, HateItVotes: {Vote:1,
 * LikeItVotes:4, HateItVotes:2} gives [1, 4, 2], and a missing field throws.
 */
package app.api;

import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

public final class VoteCountsMapper implements Function {
    @Override
    public final Object apply(final Object o) {
        final JsonElement jsonElement = (JsonElement) o;
        return new int[]{jsonElement.getAsJsonObject().get("Vote").getAsInt(), jsonElement.getAsJsonObject().get("LikeItVotes").getAsInt(), jsonElement.getAsJsonObject().get("HateItVotes").getAsInt()};
    }
}

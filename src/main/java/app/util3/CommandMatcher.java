/*
 * Matches spoken queries against the voice command groups and against favorite-point query
 * patterns. findCommandId walks every group from SAMove.getVoiceCommands() and returns the id of
 * the first command that matches. For "combined" groups only the first N query words are compared,
 * N being the command's word count; for other groups the whole query is compared.
 * findFavoritePointByQuery tries each resource pattern in turn, fills its $place slot from the
 * query word at the same position, and looks that word up among the favorite points stored as JSON
 * in preferences. All matching ignores case, and levenshteinDistance is the shared comparison.
 */
package app.util3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import commands.CommandGroup;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.FavoritePoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class CommandMatcher {

    // only an exact (case-insensitive) match counts
    private static boolean isCommandMatch(@NonNull Object command, @NonNull String query) {
        // The threshold is zero, so this is a case-insensitive equality test: "stop" against
        // "stops" gives distance 1 and fails.
        return levenshteinDistance(query.toLowerCase(), command.toString().toLowerCase()) <= 0;
    }

    /**
     * Returns -1 when no commands are loaded or none match; otherwise the first match in the map's
     * key order wins. Each group must hold "combined" and "commands" entries, and each command
     * must be a key of getCommandIds(), because the Integer found there is unboxed to int.
     */
    public static int findCommandId(@NonNull String query) {
        final AbstractMap map = SAMove.getVoiceCommands();
        if (map == null) {
            return -1;
        }

        for(Object groupKey : map.keySet()) {
            CommandGroup commandGroup = (CommandGroup) map.get(groupKey);
            // The flag is read through its string form, so only a value whose text is "true" (any
            // case) selects the prefix branch.
            if (Boolean.parseBoolean(commandGroup.get("combined").toString())) {
                for(Object command : (ArrayList) commandGroup.get("commands")) {
                    final String[] givenCommands = command.toString().split(" ");
                    final String[] splitQuery = query.split(" ");
                    // A query with fewer words than the command cannot hold it as a prefix, and
                    // this check keeps joinFirstWords inside splitQuery.
                    if (splitQuery.length >= givenCommands.length) {
                        // Example: command "go to" with query "go to the station" gives
                        // searchParam "go to", which matches, so combined groups allow extra
                        // trailing words.
                        final String searchParam = joinFirstWords(givenCommands, splitQuery);
                        if (isCommandMatch(command, searchParam)) {
                            return (Integer) SAMove.getVoiceCommands().getCommandIds().get(command);
                        }
                    }
                }
            }
            else {
                for (Object command : (ArrayList) commandGroup.get("commands")) {
                    // Non-combined groups need the entire query to equal the command.
                    if (isCommandMatch(command, query)) {
                        return (Integer) SAMove.getVoiceCommands().getCommandIds().get(command);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Joins the first givenCommands.length words of splitQuery with single spaces and lower-cases
     * the result; only the length of givenCommands is used, and the caller guarantees splitQuery
     * is at least that long.
     */
    @NonNull
    private static String joinFirstWords(@NonNull String[] givenCommands, @NonNull String[] splitQuery) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < givenCommands.length; ++i) {
            builder.append(splitQuery[i]).append(' ');
        }
        final StringBuilder firstWords = new StringBuilder(builder.toString().trim());
        return new StringBuilder(firstWords.toString().toLowerCase()).toString();
    }

    /**
     * Returns null for an empty query, when no pattern fits, or when the captured name matches no
     * stored favorite that has a point; patterns are tried in resource order and the first full
     * success wins.
     */
    @Nullable
    public static FavoritePoint findFavoritePointByQuery(@NonNull String query, @NonNull Context appCtx) {
        if (query.isEmpty()) {
            return null;
        }

        final String[] queryParts = query.split(" ");
        final String[] patternParts = appCtx.getResources().getStringArray(R.array.move_assistant_query_patters);
        String[] argumentNames;

        for (String patternPart : patternParts) {
            final String[] splitPattern = patternPart.split(" ");
            // Recreated for each pattern because matchQueryParameters sets a consumed name to
            // null, which would stop later patterns from capturing $place.
            argumentNames = new String[]{"place"};
            final String[] argumentValues = new String[1];
            final String[] params = matchQueryParameters(splitPattern, argumentValues, queryParts, argumentNames);
            // The slot stays null when the pattern has no $place token or the query has fewer
            // words than the pattern.
            if(argumentValues[0] == null) { // no place name found
                continue;
            }
            // Example: pattern "navigate to $place" accepts "navigate to home" but not "navigate
            // to my home", because the place is exactly one word.
            if (queryParts.length != params.length) {
                continue;
            }

            boolean matched = true;
            // The $place position always matches, since params holds the query's own word there,
            // so this loop checks only the pattern's literal words.
            for (int i = 0; i < queryParts.length; ++i) {
                if (!queryParts[i].equalsIgnoreCase(params[i])) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                // Favorites are deserialised only after a pattern has matched.
                final List<FavoritePoint> list = loadFavoritePoints();
                int idx = -1;
                for (int i = 0, listSize = list.size(); i < listSize; ++i) {
                    // Entries with no point are skipped even if their names match; the first
                    // matching name wins.
                    if (list.get(i).getPoint() != null) {
                        final String favoritePointName = list.get(i).getName();
                        if (favoritePointName != null && favoritePointName.equalsIgnoreCase(argumentValues[0])) {
                            idx = i;
                            break;
                        }
                    }
                }
                // A different pattern may capture a different word, so the search goes on rather
                // than returning.
                if(idx == -1) { // no favorite point found
                    continue;
                }
                return list.get(idx);
            }
        }
        return null;
    }

    /**
     * Deserialises the FAVORITE_POINTS preference with Gson; an absent or empty string gives an
     * immutable empty list. The anonymous TypeToken subclass keeps the List element type available
     * at runtime.
     */
    @NonNull
    private static List<FavoritePoint> loadFavoritePoints() {
        final Type listType = new TypeToken<List<FavoritePoint>>(){}.getType();
        final String favoritesPref = PrefsUtils.getString("FAVORITE_POINTS");
        return favoritesPref != null && !favoritesPref.isEmpty() ? new Gson().<List<FavoritePoint>>fromJson(favoritesPref, listType) : Collections.<FavoritePoint>emptyList();
    }

    /**
     * Computes the Levenshtein edit distance between two words.
     *
     * @param word1 text taken from the user query
     * @param word2 command to compare with
     */
    public static int levenshteinDistance(@NonNull String word1, @NonNull String word2) {
        final int len1 = word1.length();
        final int len2 = word2.length();

        // Single-column form of the edit-distance table: col[j] holds the distance between the
        // first i characters of word1 and the first j of word2, starting at j insertions for i =
        // 0.
        int[] col = new int[len2 + 1];

        for (int i = 0; i <= len2; i++) {
            col[i] = i;
        }
        int lastdiag, olddiag;
        for (int i = 1; i <= len1; i++) {
            // lastdiag keeps the previous row's value at j-1 before it is overwritten, and col[0]
            // = i is the cost of deleting i characters.
            lastdiag = col[0];
            col[0] = i;
            for (int j = 1; j <= len2; j++) {
                olddiag = col[j];
                int cost = word1.charAt(i - 1) == word2.charAt(j - 1) ? 0 : 1;
                // col[j] still holds the row above (deletion), col[j-1] the new left cell
                // (insertion), lastdiag the diagonal (substitution or match); "cat" against "cut"
                // ends at 1.
                col[j] = Math.min(Math.min(col[j] + 1, col[j - 1] + 1), lastdiag + cost);
                lastdiag = olddiag;
            }
        }
        return col[len2];
    }

    /**
     * Copies the pattern words, replacing each "$name" token whose name is still in userArguments
     * with the query word at the same index and storing that word in argumentValues at the name's
     * index. Each name is consumed (set to null in the caller's array) after its first use. When
     * the query is shorter than the pattern, every entry stays null.
     */
    @NonNull
    private static String[] matchQueryParameters(@NonNull String[] searchQuery, @NonNull String[] argumentValues, @NonNull String[] userQuery, @NonNull String... userArguments) {
        final String[] matchedParameters = new String[searchQuery.length];
        for (int i = 0; i < searchQuery.length; i++) {
            if (userQuery.length >= searchQuery.length) {
                if (!searchQuery[i].isEmpty() && searchQuery[i].charAt(0) == '$') { // is argument
                    for (int j = 0; j < userArguments.length; j++) {
                        if (userArguments[j] != null && searchQuery[i].equalsIgnoreCase("$" + userArguments[j])) {
                            argumentValues[j] = userQuery[i];
                            matchedParameters[i] = userQuery[i];
                            userArguments[j] = null;
                        }
                    }
                    // An unknown $ token, or a name already consumed, stays literal and only
                    // matches a query holding that exact token.
                    if (matchedParameters[i] == null) { // concrete argument not assigned
                        matchedParameters[i] = searchQuery[i];
                    }
                }
                else {
                    matchedParameters[i] = searchQuery[i];
                }
            }
        }

        return matchedParameters;
    }

    /**
     * A two-word query gives its second word; any other query drops its first two words and joins
     * the rest, so "go to central station" gives "central station" and a one-word query gives "".
     * A null query throws.
     */
    public static String extractQueryArgument(String query) {
        final StringBuilder builder = new StringBuilder();
        final String[] parts = query.split(" ");
        if (parts.length == 2) {
            for (int i = 1; i < parts.length; ++i) {
                builder.append(parts[i]);
                builder.append(' ');
            }
        }
        else {
            for (int i = 2; i < parts.length; ++i) {
                builder.append(parts[i]);
                builder.append(' ');
            }
        }

        return new StringBuilder(builder.toString().trim()).toString();
    }
}

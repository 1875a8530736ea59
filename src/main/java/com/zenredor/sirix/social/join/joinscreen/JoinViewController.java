/*
 * Builds the text and colors for each variant of the social join screen from a JoinScreenType.
 * Each getter switches on the type and returns one of three things: a string resource, a stored
 * nickname, or one of three colors fixed at build time. Nicknames arrive through setters: the
 * copied or watched trader is used by the join subtitles and rejoin bodies, and the rejoined
 * nickname by the rejoin subtitles, so those setters must run before the getters. For the plain
 * join types, text and colors also depend on whether the current social user is regulated, which
 * is read from the SocialModel singleton on every call. It also checks nickname syntax and maps
 * join errors to messages.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.content.Context;

import com.zenredor.sirix.R;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JoinViewController {

    private static final String EMPTY = "";
    private static final String NEW_LINE = "\n";
    /**
     * Accepts 6 to 15 ASCII letters or digits and nothing else; for example "trader1" matches,
     * while "abc" (too short) and "trader_1" (underscore) do not.
     */
    private static final String REGEX = "^(?=.*[A-Za-z0-9])[A-Za-z0-9]{6,15}$";
    /**
     * Colors passed to the Builder: top for titles and rejoin subtitles, middle for join subtitles
     * and bodies, error for every ERROR_JOINING text.
     */
    private final int mTopColor;
    private final int mMiddleColor;
    private final int mErrorColor;
    private final Context mContext;
    /**
     * Set only through setCopiedNickname and substituted into the join subtitles and rejoin
     * bodies; stays null until that call.
     */
    private String mCopiedOrWatchedNickname;
    /**
     * Set by setRejoinedNickname and returned as the rejoin subtitle.
     */
    private String mRejoinedNickname;
    /**
     * Only reachable through Builder.build, which copies the context and the three colors.
     */
    private JoinViewController(JoinViewController.Builder builder) {
        mContext = builder.mContext;
        mTopColor = builder.mTopColor;
        mMiddleColor = builder.mMiddleColor;
        mErrorColor = builder.mErrorColor;
    }

    /**
     * This is necessary only when entering the screen from the "Copy" or "Watch" button press.
     *
     * @param copiedNickname nickname of trader that the user attempted to copy or watch.
     */
    public void setCopiedNickname(String copiedNickname) {
        mCopiedOrWatchedNickname = copiedNickname;
    }

    /**
     * Rejoin types share a welcome-back title; the copy and watch join types and
     * JOIN_SOCIAL_WELCOME each pick one of two titles by the user's regulated flag, and any type
     * without a case gets an empty string.
     */
    public String getTitle(JoinScreenType joinScreenType) {
        String titleText;
        switch (joinScreenType) {
            case REJOIN_AFTER_COPY:
            case REJOIN_AFTER_WATCH:
            case REJOIN_WELCOME_BACK: {
                titleText = getString(R.string.welcome_back);
                break;
            }
            case JOIN_AFTER_COPY:
            case JOIN_AFTER_WATCH: {
                // Dereferences the social user details object, so it has to be loaded before a
                // join title is requested.
                titleText = SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() ? getString(R.string.welcome_to_the_community) : getString(R.string.hey_there);
                break;
            }
            case ERROR_JOINING: {
                titleText = getString(R.string.ooops);
                break;
            }
            case JOIN_SOCIAL_WELCOME: {
                titleText = SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() ? getString(R.string.welcome_to_the_community) : getString(R.string.welcome);
                break;
            }
            default: {
                titleText = EMPTY;
            }
        }
        return titleText;
    }

    /**
     * REJOIN_AFTER_COPY and REJOIN_AFTER_WATCH return mRejoinedNickname as is, so they give null
     * if it was never set; only REJOIN_WELCOME_BACK replaces null with an empty string.
     */
    public String getSubTitle(JoinScreenType joinScreenType) {
        String subTitleText;
        switch (joinScreenType) {
            case REJOIN_AFTER_COPY: {
                subTitleText = mRejoinedNickname;
                break;
            }
            case REJOIN_AFTER_WATCH: {
                subTitleText = mRejoinedNickname;
                break;
            }
            case REJOIN_WELCOME_BACK: {
                subTitleText = mRejoinedNickname != null ? mRejoinedNickname : EMPTY;
                break;
            }
            case JOIN_AFTER_COPY: {
                // Uses the formatting overload of getString so the copied nickname fills the
                // resource's placeholder; the private getString helper takes no arguments.
                subTitleText = mContext.getString(R.string.to_copy_you_need_to_join_the_social_community, mCopiedOrWatchedNickname);
                break;
            }
            case JOIN_AFTER_WATCH: {
                subTitleText = mContext.getString(R.string.to_watch_you_need_to_join_the_social_community, mCopiedOrWatchedNickname);
                break;
            }
            case ERROR_JOINING: {
                subTitleText = getString(R.string.something_went_wrong);
                break;
            }
            case JOIN_SOCIAL_WELCOME: {
                // Regulated users get no subtitle here.
                subTitleText = SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() ? EMPTY : getString(R.string.join_the_social_community);
                break;
            }
            default: {
                subTitleText = EMPTY;
            }
        }
        return subTitleText;
    }

    /**
     * JOIN_AFTER_COPY and JOIN_AFTER_WATCH have no case and fall to the empty default, so those
     * screens show no body text.
     */
    public String getBody(JoinScreenType joinScreenType) {
        String bodyText;
        switch (joinScreenType) {
            case REJOIN_AFTER_COPY: {
                bodyText = mContext.getString(R.string.to_copy_you_need_to_rejoin, mCopiedOrWatchedNickname);
                break;
            }
            case REJOIN_AFTER_WATCH: {
                bodyText = mContext.getString(R.string.to_watch_you_need_to_rejoin, mCopiedOrWatchedNickname);
                break;
            }
            case REJOIN_WELCOME_BACK: {
                // Two resource strings joined by a newline, so the body renders on two lines.
                bodyText = getString(R.string.it_so_nice_to_see_you_again) +
                        NEW_LINE +
                        getString(R.string.press_the_join_button_to_rejoin_the_social_community);
                break;
            }
            case ERROR_JOINING: {
                bodyText = getString(R.string.please_try_again_or_contact_your_support);
                break;
            }
            case JOIN_SOCIAL_WELCOME: {
                bodyText = SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() ? EMPTY : getString(R.string.choose_your_nickname_and_avatar_and_join_the_community_for_the_best_trading_experience);
                break;
            }
            default: {
                bodyText = EMPTY;
            }
        }
        return bodyText;
    }

    /**
     * Returns a color value, not a resource id; -1 comes back for regulated join types and for
     * unknown types, in place of any of the three built colors.
     */
    public int getTitleColor(JoinScreenType joinScreenType) {
        int colorId;
        switch (joinScreenType) {
            case REJOIN_AFTER_COPY:
            case REJOIN_AFTER_WATCH:
            case REJOIN_WELCOME_BACK: {
                colorId = mTopColor;
                break;
            }
            case JOIN_SOCIAL_WELCOME:
            case JOIN_AFTER_COPY:
            case JOIN_AFTER_WATCH: {
                colorId = SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() ? -1 : mTopColor;
                break;
            }
            case ERROR_JOINING: {
                colorId = mErrorColor;
                break;
            }
            default: {
                colorId = -1;
            }
        }
        return colorId;
    }

    /**
     * Unlike the color getters, this returns a dimension resource id that the caller still has to
     * resolve; only the copy and watch rejoin types get the medium size.
     */
    public int getBodyTextSize(JoinScreenType joinScreenType) {
        int dimenId;
        switch (joinScreenType) {
            case REJOIN_AFTER_COPY:
            case REJOIN_AFTER_WATCH:
                dimenId = R.dimen.text_size_medium;
                break;
            default:
                dimenId = R.dimen.text_size_small;
        }
        return dimenId;
    }

    /**
     * Rejoin subtitles use the top color and copy or watch join subtitles the middle color;
     * JOIN_SOCIAL_WELCOME also uses the middle color unless the user is regulated, in which case
     * it returns -1.
     */
    public int getSubtitleColor(JoinScreenType joinScreenType) {
        int colorId;
        switch (joinScreenType) {
            case REJOIN_WELCOME_BACK:
            case REJOIN_AFTER_COPY:
            case REJOIN_AFTER_WATCH: {
                colorId = mTopColor;
                break;
            }
            case JOIN_SOCIAL_WELCOME: {
                colorId = SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() ? -1 : mMiddleColor;
                break;
            }
            case ERROR_JOINING: {
                colorId = mErrorColor;
                break;
            }
            case JOIN_AFTER_COPY:
            case JOIN_AFTER_WATCH: {
                colorId = mMiddleColor;
                break;
            }
            default: {
                colorId = -1;
            }
        }
        return colorId;
    }

    /**
     * REJOIN_AFTER_COPY and REJOIN_AFTER_WATCH have no case here and get -1.
     */
    public int getBodyColor(JoinScreenType joinScreenType) {
        int colorId;
        switch (joinScreenType) {
            case REJOIN_WELCOME_BACK:
            case JOIN_AFTER_COPY:
            case JOIN_AFTER_WATCH:
            case JOIN_SOCIAL_WELCOME: {
                colorId = mMiddleColor;
                break;
            }
            case ERROR_JOINING: {
                colorId = mErrorColor;
                break;
            }
            default: {
                colorId = -1;
            }
        }
        return colorId;
    }

    /**
     * Shorthand for resource strings without format arguments.
     */
    private String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * A null nickname throws NullPointerException from Pattern.matcher rather than returning
     * false.
     */
    public boolean isNicknameValid(String nickname) {
        return isMatched(REGEX, nickname);
    }

    private static boolean isMatched(String regex, String field) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(field);
        return matcher.matches();
    }

    public void setRejoinedNickname(String rejoinedNickname) {
        this.mRejoinedNickname = rejoinedNickname;
    }

    /**
     * Only NICKNAME_TAKEN maps to text; every other JoinErrorMessage yields null, so callers must
     * handle a null message.
     */
    public String getErrorMessage(JoinErrorMessage joinErrorMessage) {
        switch (joinErrorMessage) {
            case NICKNAME_TAKEN:
                return mContext.getString(R.string.sorry_the_nickname_is_already_taken);
            default:
                return null;
        }
    }

    /**
     * Constructor and build are package-private, so only classes in this package can create a
     * controller.
     */
    public static class Builder {
        Context mContext;
        int mTopColor;
        int mMiddleColor;
        int mErrorColor;

        Builder(
                final Context context,
                final int topColor,
                final int middleColor,
                final int errorColor) {
            this.mContext = context;
            this.mTopColor = topColor;
            this.mMiddleColor = middleColor;
            this.mErrorColor = errorColor;
        }

        JoinViewController build() {
            return new JoinViewController(this);
        }
    }

}

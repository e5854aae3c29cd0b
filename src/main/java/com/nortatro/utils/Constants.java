/*
 * Groups constants into static nested classes by area: sort modes, playlist names, limits,
 * stored-setting names, parameter names, broadcast filters, theme values, event names and
 * remote-service keys. Every field is static final and set from a literal, so each is a constant
 * expression that can serve as a switch case label, which PlaylistRepository relies on for
 * PredefinedPlNames. Nothing here runs code or holds mutable state. Only the literal text matters
 * at run time, so renaming a constant leaves behavior unchanged, while editing a literal changes
 * what every user compares or reads.
 */
package com.nortatro.utils;

public class Constants {
    /**
     * The sort-mode groups here and below hold distinct values within each group, so one string
     * identifies one mode; comparisons against them see only the literal text.
     */
    public static class AlbumSortMode {
        public static final String ALBUM_SORT_BY_ARTIST = "albumsortmodebyartist";
        public static final String ALBUM_SORT_BY_TITLE = "albumsortmodebytitle";
    }

    /**
     * 0 and 1 are distinct int codes declared in one statement, so a caller can tell the two
     * results apart with ==.
     */
    public static class AddSongToPlaylistMessage {
        public static final int SONGADDED = 0, SONGALREADYINLIST = 1;
    }

    /**
     * loadAllPlaylists switches on these exact strings. They must stay distinct, because duplicate
     * case labels do not compile, and they must stay literals so they remain constant expressions.
     * Matching is case-sensitive, so a stored name that differs only in case takes the default
     * count by playlist id.
     */
    public static class PredefinedPlNames {
        public static final String RECENTLY_ADDED = "Recently added";
        public static final String FAVORITES = "Favorite songs";
        public static final String MOST_PLAYED = "Most played songs";
        public static final String RECENTLY_PLAYED = "Recently played";
    }

    public static class SongSortMode {
        public static final String SONG_SORT_BY_TITLE = "songsortmodebytitle";
        public static final String SONG_SORT_BY_ARTIST = "songsortmodebyartist";
        public static final String SONG_SORT_BY_ALBUM = "songsortmodebyalbum";
        public static final String SONG_SORT_BY_DURATION = "songsortmodebyduration";
    }

    public static class ArtistSongsSortMode {
        public static final String ARTIST_SONGS_SORT_BY_TITLE = "artistsongssortbytitle";
        public static final String ARTIST_SONGS_SORT_BY_ALBUM = "artistsongssortbyalbum";
        public static final String ARTIST_SONGS_SORT_BY_DURATION = "artistsongssortbyduration";
    }

    public static class ArtistAlbumsSortMode {
        public static final String ARTIST_ALBUMS_SORT_BY_TITLE = "artistalbumssotrtbytitle";
        public static final String ARTIST_ALBUMS_SORT_BY_DURATION = "artistalbumssortbyduration";
    }

    /**
     * PlaylistRepository's add and edit checks test only for null or empty names and do not read
     * these two values.
     */
    public static class NumberLimits {
        public static final int PLAYLIST_NAME = 50;
        public static final int PLAYLIST_DESC = 120;
    }

    /**
     * Thirty-two names in one declaration, each with a different literal; none equals a value of
     * the sort-mode groups above, so a name and a mode value cannot be mistaken for each other.
     */
    public static class SharedPreferencesConsts {
        public static final String APP_THEME = "apptheme",
                ISSONGLOADED = "issongloaded",
                ISSONGPLAYINGGENERAL = "issongplayinggeneral",
                MUSICSERVICESONGPOSITION = "musicservicesongposition",
                PLAYLISTSSTARTEDFROM = "playlistsstartedfrom",
                ALBUMSTITLEALBUMSSONGS = "albumtitlealbumssongs",
                ALBUMSPOSITIONALBUMSSONGS = "albumpositionalbumssongs",
                ARTISTSTITLEARTISTDETAILS = "artiststitleartistdetails",
                ARTISTDETAILSSTARTEDFROM = "artistdetaislstartedfrom",
                ARTISTDETAILSARTISTID = "artistdetailsartistid",
                ARTISTDETAILSSTEAMINGSONG = "artistdetailsstrasmingsong",
                NOWPLAYINGISLISTVISIBLE = "islistvisiblenowplaying",
                NOWPLAYINGISREGULARBACK = "nowplayingisregularback",
                NOWPLAYINGSTARTEDFROMSTRING = "nowplayingstartedfromstring",
                NOWPLAYINGISSHUFFLEENGAGED = "nowplayingisshuffleengaged",
                NOWPLAYINGISREPEATENGAGED = "nowplayingisrepeatengaged",
                NOWPLAYINGSONGPOSITION = "songpositionnowplaying",
                PLAYLIST_SONG_SORT_MODE = "playlistsongsortmode",
                SONG_SORT_MODE = "songsortmode",
                ALBUMS_SORT_MODE = "albumssortmode",
                ARTIST_ALBUMS_SORT_MODE = "artistalbumssortmode",
                ARTIST_SONGS_SORT_MODE = "artistsongssortmode",
                SONGSACTIVITYSTARTEDFROM = "songsactivitstartedfrom",
                STREAMING_SONGS_SORT_MODE = "stramingsongsortmode",
                ASK_TO_RATE_COUNT = "asktoratecount",
                PLAYLISTADDSONGSTOLISTPLID = "playlistaddsongstolistplid",
                PLAYLISTDETAILS_PL_NAME = "playlistdetails_pl_name",
                PLAYLISTDETAILS_PL_ID = "playlistdetails_pl_id",
                PLAYLISTDETAILS_PL_STR_ID = "playlistdetails_pl_str_id",
                PREVIOUSLY_CLICKED_SONG_LIST_ITEM = "previouslyclickedsonglistitem",
                FAVORITES_TAB_SORT_MODE = "favoritestabsortmode",
                IS_ON_BOARDING_SHOWN = "isonboardingshown";
    }

    public static class ActivityFragmentParamsConsts {
        public static final String PLAYLIST_OPERATION = "playlist_operation",
                PLAYLIST_ID = "playlist_id";
    }

    /**
     * Six distinct strings; a sender and a receiver match only on identical text, so each side
     * stays in step only by referring to the same constant.
     */
    public static class LocalBroadcastReceiverIntentFilters {
        public static final String MUSICSERVICETONOWPLAYING = "musicservicetonaowplaying",
                ARTISTDETAILSTOSONGSTAB = "artistdetailstosongstab",
                ARTISTDETAILSTOALBUMSTAB = "artistdetailstoalbumstab",
                SONGADDEDORREMOVEDFORMFAVORITES = "songaddedorremovedfromfavorites",
                CHANGE_THEME_ONBOARDING = "changethemeonboarding",
                REFRESH_HOME_PLAYLIST_ADAPTER = "refresh_home_playlist_adapter";
    }

    /**
     * The first declaration holds fourteen setting names with distinct literals; the second
     * declaration in this class holds theme values.
     */
    public static class SettingsVariables {
        public static final String
                CUSTOM_IMAGE_PATH = "customimagepath",
                AWAKE_GENERAL = "awakegeneral",
                AWAKE_NOWPLAY = "awakenowplay",
                SLEEP_TIMER_TIME = "sleeptimertime",
                SLEEP_TIMER_CB = "sleeptimercb",
                MIN_SONG_DURATION_TIME = "minsongdurationtime",
                MIN_SONG_DURATION_CB = "minsongdurationcb",
                REMOVE_BCK_IMAGE_BLUR_VALUE = "removebckimageblurvalue",
                USE_TRANSPARENCY_VALUE = "usetransparencyvalue",
                RELOAD_SONGS_ON_START = "reloadsongsonstart",
                HEADPHONES_DISCONNECTED_VALUE = "headphonesdisconnctedcalue",
                IS_CUSTOM_IMAGE_LOADED = "iscustomimageloaded",
                MENU_POSITION="menuposition",
                LAYOUT_SELECTION="layoutselection";
        /**
         * Twelve theme values, all distinct from each other and from the fourteen names above, so
         * a single string cannot be read as both.
         */
        public static final String
                RED_THEME = "redtheme",
                PINK_THEME = "pinktheme",
                PURPLE_THEME = "purpletheme",
                BLUE_THEME = "bluepinktheme",
                TEAL_THEME = "tealtheme",
                GREEN_THEME = "greentheme",
                LIME_THEME = "limetheme",
                YELLOW_THEME = "yellowtheme",
                WHITE_THEME = "whitteme",
                BLACK_THEME = "blacktheme",
                GRAY_THEME = "graytheme",
                BLUE_GRAY_THEME = "bluegraytheme";
    }

    /**
     * Four names with distinct literals, joined with underscores where most other groups run the
     * words together.
     */
    public static class FirebaseStrings {
        public static final String CALLING_ACTIVITY = "calling_activity",
                BUTTON_PRESSED = "button_pressed",
                MENU_ITEM_PRESSED = "menu_item_pressed",
                LIST_ITEM_PRESSED = "list_item_pressed";
    }

    /**
     * BASE_URL is a full https address with no trailing slash, so any path joined to it needs its
     * own leading slash; the remaining values are short keys and size strings kept exactly as
     * written.
     */
    public static class AudiusConsts {
        public static final String BASE_URL = "https://api.audius.co",
                ID = "id",
                DATA = "data",
                USER = "user",
                NAME = "name",
                TITLE = "title",
                ARTWORK = "artwork",
                ARTWORK_1000 = "1000x1000",
                ARTWORK_480 = "480x480",
                X640 = "640x",
                ARTWORK_150 = "150x150",
                PROFILE_PICTURE = "profile_picture",
                COVER_PHOTO = "cover_photo",
                BIO = "bio",
                LOCATION = "location",
                TRACK_COUNT = "track_count",
                ALBUM_COUNT = "album_count",
                DURATION = "duration";
    }
}

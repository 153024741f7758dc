/*
 * Shared int codes; each is distinct, with the three live-list codes at 4 to 6.
 */
package config;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants.
 */
public interface Constant {

    int LOGIN=0;
    int GETROOMID=1;
    int ISLIVESTARTED=2;
    int GETQINXUEBAOID=3;
    int CHECKNETSTATE=7;

    int CUSER_LIVE_LIST_MAX=4;
    int CUSER_LIVE_LIST_MORE=5;
    int CUSER_LIVE_LIST_UPDATE=6;

}

// Stand-in backend: endpoints of the area "entry-main".
package stubserver;

final class EntryMainApi {

    static void register(Api api) {
    }
}

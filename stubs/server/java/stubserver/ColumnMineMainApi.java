// Stand-in backend: endpoints of the area "column-mine-main".
package stubserver;

final class ColumnMineMainApi {

    static void register(Api api) {
    }
}

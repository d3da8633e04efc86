// Stand-in backend: the one registry of endpoint classes, one line per area.
package stubserver;

/**
 * Each area registers its endpoints in its own class; its seed rows are in its own block of seed.txt.
 */
final class Routes {

    static void register(Api api) {
        StartApi.register(api);                // start
        HomeApi.register(api);                 // home
        MineMassesApi.register(api);           // mine-masses
        CourseMassesApi.register(api);         // course-masses
        StatisticsMassesApi.register(api);     // statistics-masses
        EntryMainApi.register(api);            // entry-main
        TrainMainApi.register(api);            // train-main
        StatisticsMainApi.register(api);       // statistics-main
        ColumnMineMainApi.register(api);       // column-mine-main
        MallApi.register(api);                 // mall
        ProfHomeApi.register(api);             // prof-home
        ProfTrainApi.register(api);            // prof-train
        ProfMineApi.register(api);             // prof-mine
        ProfStatisticsApi.register(api);       // prof-statistics
    }
}

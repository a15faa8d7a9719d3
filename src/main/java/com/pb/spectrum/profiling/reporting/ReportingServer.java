/*
 * Starts the reporting service. It opens an H2 data source and runs the schema script on it. It
 * then builds every manager by hand, sharing one instance of each, and registers the web service
 * with Jersey on the JDK HTTP server. main reads its settings from system properties and only
 * prints the address once the server exists.
 */
package com.pb.spectrum.profiling.reporting;

import com.pb.spectrum.profiling.comments.ProfilerCommentsManager;
import com.pb.spectrum.profiling.common.locale.LocalizationManager;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.reporting.report.ReportObjectFactory;
import com.pb.spectrum.profiling.reporting.ws.ProfilerReportingManagerService;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.stats.preview.PreviewProvider;
import com.pb.spectrum.profiling.stats.summary.StatisticsSummaryManager;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Serves the reports on localhost. Settings: the system properties reports.port (default 8080)
 * and reports.db, the H2 database URL (default jdbc:h2:./profiling).
 */
public class ReportingServer {

    public static void main(String[] args) throws SQLException {
        // Integer.getInteger falls back to 8080 when reports.port is unset or not a valid integer.
        HttpServer server = start(Integer.getInteger("reports.port", 8080), System.getProperty("reports.db", "jdbc:h2:./profiling"));
        // The port is read back from the server, so a port of 0 prints the port actually bound.
        System.out.println("Serving http://localhost:" + server.getAddress().getPort() + "/reports");
    }

    /**
     * Creates the store's tables where they are missing, wires every manager and serves the
     * reporting service on the port (0 takes a free one).
     */
    public static HttpServer start(int port, String databaseUrl) throws SQLException {
        // This one data source is shared by every manager, and each Jdbc.query takes its own
        // connection from it.
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(databaseUrl);
        // Runs before any manager is built, so the tables exist by the first query. A failing
        // script throws SQLException out of start, and no server is created.
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        }

        // Each manager is built once and shared. The same ProfilerRuntimePersistenceManager serves
        // the summary manager, the report factory and the reporting manager. Every setter must run
        // before the server is created, since requests can arrive as soon as it is.
        ProfilerRuntimePersistenceManager profilerRuntimePersistenceManager = new ProfilerRuntimePersistenceManager();
        profilerRuntimePersistenceManager.setDataSource(dataSource);
        ColumnStatisticsPersistenceManager statisticsPersistenceManager = new ColumnStatisticsPersistenceManager();
        statisticsPersistenceManager.setDataSource(dataSource);
        ProfilerCommentsManager profilerCommentsManager = new ProfilerCommentsManager();
        profilerCommentsManager.setDataSource(dataSource);
        PreviewProvider previewProvider = new PreviewProvider();
        previewProvider.setDataSource(dataSource);
        StatisticsManager statisticsManager = new StatisticsManager();
        statisticsManager.setDataSource(dataSource);
        // The same previewProvider instance also goes to the factory, so both paths read previews
        // the same way.
        statisticsManager.setPreviewProvider(previewProvider);
        // Built here, so a missing or unreadable localization.properties fails at startup rather
        // than on a request.
        LocalizationManager localizationManager = new LocalizationManager();
        StatisticsSummaryManager statisticsSummaryManager = new StatisticsSummaryManager();
        statisticsSummaryManager.setProfilerRuntimePersistenceManager(profilerRuntimePersistenceManager);
        statisticsSummaryManager.setStatisticsPersistenceManager(statisticsPersistenceManager);
        statisticsSummaryManager.setStatisticsManager(statisticsManager);
        statisticsSummaryManager.setLocalizationManager(localizationManager);

        // The factory receives every collaborator a report type may need, and
        // ProfilerReportingManager asks it for one report object per request.
        ReportObjectFactory reportObjectFactory = new ReportObjectFactory();
        reportObjectFactory.setProfilerRuntimePersistenceManager(profilerRuntimePersistenceManager);
        reportObjectFactory.setStatisticsPersistenceManager(statisticsPersistenceManager);
        reportObjectFactory.setStatisticsManager(statisticsManager);
        reportObjectFactory.setLocalizationManager(localizationManager);
        reportObjectFactory.setStatisticsSummaryManager(statisticsSummaryManager);
        reportObjectFactory.setPreviewProvider(previewProvider);
        reportObjectFactory.setProfilerCommentsManager(profilerCommentsManager);

        ProfilerReportingManager profilerReportingManager = new ProfilerReportingManager();
        profilerReportingManager.setReportObjectFactory(reportObjectFactory);
        profilerReportingManager.setProfilerRuntimePersistenceManager(profilerRuntimePersistenceManager);
        ProfilerReportingManagerService service = new ProfilerReportingManagerService();
        service.setProfilerReportingManager(profilerReportingManager);

        // The base URI is the root, so the service's own paths are relative to it. The server
        // comes back already started.
        return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"),
                new ResourceConfig().register(service));
    }
}

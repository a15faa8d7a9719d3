/*
 * Serves profiling reports as file downloads under /reports, at three levels: a whole model, one
 * table, or one column. Each GET handler fills in a default report type and asks the injected
 * manager for a StreamingOutput. A ProfilingException is turned into a server-error response.
 * Otherwise the handler builds the file name from the profile name, the path segments and an
 * extension, then sets the content type and the attachment header. The manager must be set through
 * the setter before any request, since every handler calls it.
 */
package com.pb.spectrum.profiling.reporting.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.reporting.ProfilerReportingManager;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

/**
 * The <code>ProfilerReportingManagerService</code> is the web service endpoint for the
 * profile reporting manager.
 */

@Manager
@Path("/reports")
@Produces(MediaType.APPLICATION_JSON)
public class ProfilerReportingManagerService {
    /**
     * Set only through setProfilerReportingManager; no handler checks it for null.
     */
    private ProfilerReportingManager profilerReportingManager;

    public void setProfilerReportingManager(ProfilerReportingManager profilerReportingManager) {
        this.profilerReportingManager = profilerReportingManager;
    }

    /**
     * Model-level report. For example, profile name "Sales" with type EXCEL gives the file name
     * Sales.xlsx.
     */
    @Path("/{profileRunId}/{modelName}")
    @GET
    public Response getReport(@PathParam("profileRunId") long profileRunId, @PathParam("modelName") String modelName,
            @QueryParam("type") String type) {
        // A missing type query parameter means EXCEL. This must happen before getContentType,
        // because a switch on a null String throws NullPointerException. Matching is
        // case-sensitive: any other type, "pdf" too, gives a PDF named .pdf but served as
        // application/octet-stream.
        if (null == type) {
            type = "EXCEL";
        }

        StreamingOutput streamingOutput = null;

        try {
            // The stream is fetched before the profile name is looked up, so a failure here ends
            // the request before getProfileName runs.
            streamingOutput = profilerReportingManager.getReportStream(profileRunId, modelName, type);
        } catch (ProfilingException e) {
            // The response is a 500 whose entity is the ProfilingException object itself, not a
            // message string.
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }

        // The file name uses the profile name, not the modelName path value.
        String fileName = String.format("%s.%s", profilerReportingManager.getProfileName(profileRunId),
                getExtension(type));
        return Response.ok(streamingOutput, getContentType(type))
                .header("content-disposition", "attachment; filename=" + fileName).build();
    }

    /**
     * Table-level report with the same flow as the model-level one. For example, "Sales" with
     * table "Orders" and type PDF gives Sales-Orders.pdf.
     */
    @Path("/{profileRunId}/{modelName}/{tableName}")
    @GET
    public Response getReport(@PathParam("profileRunId") long profileRunId, @PathParam("modelName") String modelName,
            @PathParam("tableName") String tableName, @QueryParam("type") String type) {
        // The default is applied here too, because getContentType switches on type and would throw
        // on null.
        if (null == type) {
            type = "EXCEL";
        }

        StreamingOutput streamingOutput = null;

        try {
            streamingOutput = profilerReportingManager.getReportStream(profileRunId, modelName, tableName, type);
        } catch (ProfilingException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }

        String profileName = profilerReportingManager.getProfileName(profileRunId);
        String fileName = String.format("%s-%s.%s", profileName, tableName, getExtension(type));
        return Response.ok(streamingOutput, getContentType(type))
                .header("content-disposition", "attachment; filename=" + fileName).build();
    }

    /**
     * Column-level report. For example, "Sales", table "Orders" and column "Total" with no type
     * gives Sales-Orders-Total.xlsx.
     */
    @Path("/{profileRunId}/{modelName}/{tableName}/{columnName}")
    @GET
    public Response getReport(@PathParam("profileRunId") long profileRunId, @PathParam("modelName") String modelName,
            @PathParam("tableName") String tableName, @PathParam("columnName") String columnName,
            @QueryParam("type") String type) {
        if (null == type) {
            type = "EXCEL";
        }

        StreamingOutput streamingOutput = null;

        try {
            streamingOutput = profilerReportingManager.getReportStream(profileRunId, modelName, tableName, columnName,
                    type);
        } catch (ProfilingException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }

        String profileName = profilerReportingManager.getProfileName(profileRunId);
        // Path segments go into the header file name unchanged.
        String fileName = String.format("%s-%s-%s.%s", profileName, tableName, columnName, getExtension(type));
        return Response.ok(streamingOutput, getContentType(type))
                .header("content-disposition", "attachment; filename=" + fileName).build();
    }

    /**
     * Must receive a non-null type. Only the exact strings EXCEL and PDF get specific MIME types.
     */
    private String getContentType(String type) {
        switch (type) {
            case "EXCEL":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "PDF":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    private String getExtension(String type) {
        String ext = null;

        // Only exact "EXCEL" gives xlsx. Every other value falls through to pdf, even when
        // getContentType returns application/octet-stream for it.
        if ("EXCEL".equals(type)) {
            ext = "xlsx";
        } else {
            ext = "pdf";
        }

        return ext;
    }
}

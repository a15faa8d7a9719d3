/*
 * Starts the reporting HTTP server on a free port against an H2 example store named "reports",
 * then downloads model, table and column reports as Excel or PDF and checks the status, the
 * download headers and the content. get builds the URL under /reports/ and getFile adds the header
 * checks. workbook with row, or pdfText, turns the body into text that the asserts can compare.
 * One server is shared by every test: it is started once before the first test and stopped once
 * after the last.
 */
package com.pb.spectrum.profiling.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.profiling.ExampleStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each report of the example run, requested over HTTP from the server as the start wires it.
 */
class ReportsTest {

    /**
     * Content type that every Excel response must carry; getFile compares it exactly.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Set in start before any test runs, so get and stop can rely on it being non-null.
     */
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // The same store name goes to ExampleStore.url below, so the server reads the store filled
        // here.
        JdbcDataSource dataSource = ExampleStore.create("reports");
        // Adds the run whose statistics cannot be read; failuresOfTheReportCodeAnswer500 requests
        // it as run 2.
        ExampleStore.addRunWithUnreadableStatistics(dataSource);
        // Port 0 lets the system pick a free port; get reads the real one back from
        // server.getAddress().
        server = ReportingServer.start(0, ExampleStore.url("reports"));
    }

    @AfterAll
    static void stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static HttpResponse<byte[]> get(String path) throws Exception {
        URI uri = URI.create("http://localhost:" + server.getAddress().getPort() + "/reports/" + path);
        // The body is kept as bytes because both report formats are binary; a non-2xx status still
        // comes back as a response rather than an exception, which the 500 test relies on.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static HttpResponse<byte[]> getFile(String path, String fileName, String contentType) throws Exception {
        HttpResponse<byte[]> response = get(path);
        assertEquals(200, response.statusCode());
        // orElse(null) turns a missing header into a failed comparison instead of a
        // NoSuchElementException; the filename is expected without quotes.
        assertEquals("attachment; filename=" + fileName, response.headers().firstValue("content-disposition").orElse(null));
        assertEquals(contentType, response.headers().firstValue("content-type").orElse(null));
        return response;
    }

    private static XSSFWorkbook workbook(HttpResponse<byte[]> response) throws Exception {
        // The caller owns the workbook and must close it; the tests do so with try-with-resources.
        return new XSSFWorkbook(new ByteArrayInputStream(response.body()));
    }

    /**
     * The texts of the first row of the sheet that has a cell with the value.
     */
    private static List<String> row(Sheet sheet, String value) {
        // DataFormatter returns the text as the cell displays it, so a percentage reads "80.00"
        // rather than 80.0.
        DataFormatter formatter = new DataFormatter();
        // Cells that format to empty text are dropped, so the expected lists have no gaps where a
        // row has blank cells.
        for (Row row : sheet) {
            List<String> texts = new LinkedList<>();
            for (Cell cell : row) {
                String text = formatter.formatCellValue(cell);
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
            // A cell must match the value exactly, and the first matching row wins.
            if (texts.contains(value)) {
                return texts;
            }
        }
        throw new AssertionError("no row with " + value + " in sheet " + sheet.getSheetName());
    }

    private static String pdfText(HttpResponse<byte[]> response) throws Exception {
        try (PDDocument document = PDDocument.load(response.body())) {
            // Collapses every run of whitespace, line breaks included, into one space, so phrases
            // split across PDF lines or table cells match checks like "CUSTOMERS 2 10 80.00".
            return new PDFTextStripper().getText(document).replaceAll("\\s+", " ");
        }
    }

    @Test
    void modelReportInExcel() throws Exception {
        try (XSSFWorkbook workbook = workbook(getFile("1/Sales?type=EXCEL", "Customer Profile.xlsx", XLSX))) {
            // The table without processed records has no sheet.
            assertEquals(3, workbook.getNumberOfSheets());
            // The summary sheet takes the model's name; requestWithoutTypeGivesTheExcelReport
            // shows the table sheets follow it.
            Sheet summary = workbook.getSheet("Sales");
            assertEquals(List.of("Customer Profile", "CRM", "Profiling of the CRM customer data", "18", "admin", "3", "JDBC"),
                    row(summary, "Customer Profile").subList(0, 7));
            assertTrue(row(summary, "Customer Profile").contains("Model reviewed by the data steward"));
            // 80.00 agrees with 8 complete rows out of 10, and 87.50 for ORDERS with 7 out of 8;
            // CUSTOMERS has no comment cell, so its list stops there.
            assertEquals(List.of("CUSTOMERS", "2", "10", "80.00"), row(summary, "CUSTOMERS"));
            assertEquals(List.of("ORDERS", "2", "8", "87.50", "Orders loaded from the nightly batch"), row(summary, "ORDERS"));
            // The percentages agree with AMOUNT's counts: 5 unique, 2 non-unique and 6 distinct of
            // 7 give 71.43, 28.57 and 85.71, and 87.50 and 12.50 agree with 7 complete and 1 null
            // of 8 records.
            assertEquals(List.of("ORDERS", "AMOUNT", "integer", "71.43", "28.57", "85.71", "87.50", "12.50", "0.00",
                    "Numeric Outliers: 1"), row(workbook.getSheet("ORDERS"), "AMOUNT"));
        }
    }

    @Test
    void requestWithoutTypeGivesTheExcelReport() throws Exception {
        // With no type parameter the same Excel file comes back.
        try (XSSFWorkbook workbook = workbook(getFile("1/Sales", "Customer Profile.xlsx", XLSX))) {
            assertEquals("CUSTOMERS", workbook.getSheetName(1));
        }
    }

    @Test
    void modelReportInPdf() throws Exception {
        String text = pdfText(getFile("1/Sales?type=PDF", "Customer Profile.pdf", "application/pdf"));
        assertTrue(text.contains("Sales Model Summary"), text);
        assertTrue(text.contains("CUSTOMERS 2 10 80.00"), text);
        assertTrue(text.contains("ORDERS 2 8 87.50"), text);
        // Here the label and value are joined by a colon with no space, unlike the table rows.
        assertTrue(text.contains("Text Patterns:3"), text);
        assertTrue(text.contains("Unique:62.50"), text);
        assertTrue(text.contains("Average:212.50"), text);
        // As in Excel, the table without records does not appear in the PDF.
        assertFalse(text.contains("ARCHIVE"), text);
    }

    @Test
    void tableReportInExcel() throws Exception {
        // With no type, a table report is also Excel, and its filename gains "-CUSTOMERS".
        try (XSSFWorkbook workbook = workbook(getFile("1/Sales/CUSTOMERS", "Customer Profile-CUSTOMERS.xlsx", XLSX))) {
            assertEquals(List.of("NAME", "string", "80.00", "70.00", "Person Name"), row(workbook.getSheetAt(0), "NAME"));
            // Multi-line cells join their entries with "\n": each pattern is listed with its share
            // of the 8 complete values, 4, 3 and 1 giving 50.00, 37.50 and 12.50, then the values,
            // then both lists again in the reverse order.
            assertEquals(List.of("CUSTOMERS", "NAME", "string", "Person Name", "13", "7", "60.00", "40.00", "70.00", "80.00",
                            "10.00", "10.00", "Aaaa Aaaaa(50.00)\nAaa Aaa(37.50)\nAaaaaaa Aaaaa(12.50)",
                            "John Smith\nAnn Lee\nMatthew Brown", "Aaaaaaa Aaaaa(12.50)\nAaa Aaa(37.50)\nAaaa Aaaaa(50.00)",
                            "Matthew Brown\nAnn Lee\nJohn Smith", "Names need trimming"),
                    row(workbook.getSheet("CUSTOMERS"), "NAME"));
        }
    }

    @Test
    void tableReportInPdf() throws Exception {
        String text = pdfText(getFile("1/Sales/ORDERS?type=PDF", "Customer Profile-ORDERS.pdf", "application/pdf"));
        assertTrue(text.contains("ORDERS Table Summary"), text);
        assertTrue(text.contains("Records 8"), text);
        assertTrue(text.contains("AMOUNT integer true 87.50"), text);
        // The stored variance 97500.0625 is printed with two decimals.
        assertTrue(text.contains("Variance:97500.06"), text);
    }

    @Test
    void columnReportInPdf() throws Exception {
        String text = pdfText(getFile("1/Sales/CUSTOMERS/NAME?type=PDF", "Customer Profile-CUSTOMERS-NAME.pdf", "application/pdf"));
        assertTrue(text.contains("NAME Column Summary"), text);
        assertTrue(text.contains("Maximum length 13 Minimum Length 7 Detected Data Type String"), text);
        // 8 complete, 1 empty and 1 null add up to the table's 10 records.
        assertTrue(text.contains("Complete 8 Empty String 1 Null 1"), text);
        // The same pattern counts that the Excel report shows as percentages.
        assertTrue(text.contains("Aaaa Aaaaa 4 Aaa Aaa 3 Aaaaaaa Aaaaa 1"), text);
        assertTrue(text.contains("Aa{3} Aa{4} 4"), text);
    }

    @Test
    void failuresOfTheReportCodeAnswer500() throws Exception {
        // Run 99 is not in the store, and run 2 has unreadable statistics; both the PDF and the
        // default Excel routes must answer 500 rather than drop the connection.
        assertEquals(500, get("99/Sales?type=PDF").statusCode());
        assertEquals(500, get("99/Sales/CUSTOMERS").statusCode());
        assertEquals(500, get("2/Sales/CUSTOMERS/NAME?type=PDF").statusCode());
    }
}

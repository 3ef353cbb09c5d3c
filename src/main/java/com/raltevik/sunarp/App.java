/*
 * Runs one of three jobs picked by the first argument, with the workspace folder as the second
 * argument. CHECKIN reads metadata from a properties file in the workspace, checks the content
 * into the server through RIDC, searches for it by its metadata and downloads its primary file
 * into workspace/download. FR and WCC each build a FileService from workspace subfolders and a
 * process code, then call processEvents. Each server helper builds its own WCC and client from the
 * static URL and user, and does its work only when the client response reports success.
 */
package com.raltevik.sunarp;

import com.raltevik.sunarp.model.Content;
import com.raltevik.sunarp.model.Response;
import com.raltevik.sunarp.model.User;
import com.raltevik.sunarp.service.FileService;
import com.raltevik.sunarp.service.WCC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

public class App {

    /**
     * Joins the workspace and its subfolder names, so a workspace of /data/ws gives
     * /data/ws/Import on Unix.
     */
    static String separator = System.getProperty("file.separator");
    /**
     * Subfolder names resolved under the workspace: FR uses Temp, Done and Import, and WCC uses
     * Export and DoneWCC.
     */
    static String tempDirectory = "Temp";
    static String inputDirectory = "Input";
    static String outputDirectory = "Import";
    static String exportDirectory = "Export";
    static String doneDirectory = "Done";
    static String doneWccDirectory = "DoneWCC";    
    /**
     * FR mode passes FRP and WCC mode passes CSP as the first FileService argument.
     */
    public static String FRProcess = "FRP";
    public static String CSProcess = "CSP";
    /**
     * Server address and account that every helper below uses to open its RIDC client.
     */
    public static String idcUrl = "idc://wcc-server.example:4444";
    public static User user = new User("RIDCAppUser", "<password>");

    public static void main(String[] args) throws IOException, IdcClientException, ParserConfigurationException, SAXException {

        // With no arguments the program ends without printing anything.
        if (args.length == 0) {
            return;
        }
        // Options are matched case-sensitively; any other value only prints the OPTION line and
        // ends.
        String option = args[0];
        String workspace = args[1];
        // Only the FR branch uses this Import path.
        String output = workspace + separator + outputDirectory;

        System.out.println("OPTION: " + option);

        if (option.equals("CHECKIN")) {

            Content content = readContent(workspace, null);
            // The returned content carries the dDocName the server assigned, which getFile uses to
            // find the document.
            Content newContent = checkInContent(idcUrl, user, content);

            // BÚSQUEDA DE CONTENIDO EN WCC
            searchContent(idcUrl, user, newContent);

            // DESCARGA DEL ARCHIVO PRINCIPAL
            getFile(idcUrl, user, newContent, workspace + separator + "download");
        } else if (option.equals("FR")) {
            String done = workspace + separator + doneDirectory;
            String temp = workspace + separator + tempDirectory;
   
            new FileService(FRProcess, temp, false, output, done).processEvents();

        } else if (option.equals("WCC")) {
            String doneWcc = workspace + separator + doneWccDirectory;
            String input = workspace + separator + exportDirectory;        
            // WCC mode passes DoneWCC as both the fourth and fifth FileService arguments.
            new FileService(CSProcess, input, false, doneWcc, doneWcc).processEvents();
        }        
    }

    /**
     * Reads the metadata of WCC_Input.properties in the workspace root. The primary file is the one
     * given, or else the one that the primaryFile key names.
     */
    public static Content readContent(String workspace, File file) throws IOException {
        InputStream inputStream;
        inputStream = new FileInputStream(workspace + separator + "WCC_Input.properties");

        Properties prop = new Properties();
        prop.load(inputStream);

        // Only these five keys are copied; a key missing from the file is stored with a null
        // value, because getProperty returns null and HashMap accepts null values.
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("dDocTitle", prop.getProperty("dDocTitle"));
        metadata.put("dDocType", prop.getProperty("dDocType"));
        metadata.put("dSecurityGroup", prop.getProperty("dSecurityGroup"));
        metadata.put("xIdcProfile", prop.getProperty("xIdcProfile"));
        metadata.put("dDocAuthor", prop.getProperty("dDocAuthor"));

        Content content = new Content();
        // Without a file given, primaryFile must be set, since new File(null) throws NullPointerException.
        content.setFile(file != null ? file : new File(prop.getProperty("primaryFile")));
        content.setMetadata(metadata);
        return content;
    }

    public static Content checkInContent(String idcUrl, User user, Content content) throws IdcClientException, IOException {
        // Creando aplicación cliente RIDC
        WCC wcc = new WCC();
        // A fresh client is opened on every call; the response carries both the client and a
        // success flag.
        Response idcClientResponse = wcc.getRIDCClient(user, idcUrl);
        Content newContent = null;

        // If the client can't be created, no check-in happens and the method returns null.
        if (idcClientResponse.isSuccessful()) {

            // carga de metadatos del contenido
            System.out.println("Se inicia generación de contenido en WCC con los siguientes metadatos:");
            Map<String, Object> map = content.getMetadata();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                System.out.println(entry.getKey() + " : " + entry.getValue());
            }
            IdcClient idcClient = (IdcClient) idcClientResponse.getIdcClient();
            Response responseCheckInFile = wcc.checkInContent(idcClient, content);

            // Takes the first content in the check-in response, whose dDocName is the server-side
            // identifier.
            newContent = responseCheckInFile.getContent().get(0);
            System.out.println("El contenido se generó correctamente en WCC con el ID: " + newContent.getdDocName());
            System.out.println("");
        }

        return newContent;
    }

    public static void searchContent(String idcUrl, User user, Content content) throws IdcClientException, IOException {
        // Creando aplicación cliente RIDC
        WCC wcc = new WCC();
        Response idcClientResponse = wcc.getRIDCClient(user, idcUrl);

        if (idcClientResponse.isSuccessful()) {
            IdcClient idcClient = (IdcClient) idcClientResponse.getIdcClient();

            // se generan los criterios de búsqueda
            Map<String, String> searchMetadata = new HashMap<>();
            // The search uses three of the five metadata values; dSecurityGroup and dDocAuthor are
            // not part of it.
            searchMetadata.put("dDocTitle", (String) content.getMetadata().get("dDocTitle"));
            searchMetadata.put("dDocType", (String) content.getMetadata().get("dDocType"));
            searchMetadata.put("xIdcProfile", (String) content.getMetadata().get("xIdcProfile"));

            // búsqueda de contenido
            System.out.println("Se inicia la búsqueda del contenido en WCC con los siguientes metadatos:");
            System.out.println("Título (dDocTitle)                 : " + content.getMetadata().get("dDocTitle"));
            System.out.println("Tipo (dDocType)                    : " + content.getMetadata().get("dDocType"));

            // Results are only printed, never returned, so nothing the search finds reaches
            // getFile.
            Response responseSearch = wcc.searchContent(idcClient, searchMetadata, 0, 0);
            if (responseSearch.isSuccessful()) {
                List<Content> contentList = responseSearch.getContent();
                // An empty result list prints nothing at all.
                if (!contentList.isEmpty()) {
                    System.out.println("Se encontraron los siguientes elementos de contenido:");
                    for (Content contentTemp : contentList) {
                        System.out.println("ID de Contenido (dDocName)         : " + contentTemp.getMetadata().get("dDocName"));
                        System.out.println("Título (dDocTitle)                 : " + contentTemp.getMetadata().get("dDocTitle"));
                        System.out.println("Fecha de ingreso (dInDate)         : " + contentTemp.getMetadata().get("dInDate"));
                        System.out.println("------------------------------------------------------------------------------------------");
                    }
                }
            }
        }
    }

    public static void getFile(String idcUrl, User user, Content content, String destination) throws IdcClientException, IOException {
        WCC wcc = new WCC();
        Response idcClientResponse = wcc.getRIDCClient(user, idcUrl);

        if (idcClientResponse.isSuccessful()) {
            IdcClient idcClient = (IdcClient) idcClientResponse.getIdcClient();
            // obteniendo los metadatos del contenido en WCC
            Response docInfoResponse = wcc.docInfoByName(idcClient, content.getdDocName());
            if (docInfoResponse.isSuccessful()) {

                Content contentTemp = docInfoResponse.getContent().get(0);
                String dOriginalName = (String) contentTemp.getMetadata().get("dOriginalName");
                String dID = (String) contentTemp.getMetadata().get("dID");
                System.out.println("dID: " + dID);
                System.out.println("dOriginalName: " + dOriginalName);
                System.out.println("");

                System.out.println("Se inicia la descarga del elemento de contenido con ID: " + content.getdDocName());
                // dID arrives as a string, so "123" becomes 123; a non-numeric value throws
                // NumberFormatException.
                Response responseDownload = wcc.getFile(idcClient, contentTemp.getdDocName(), Integer.parseInt(dID));
                if (responseDownload.isSuccessful()) {
                    byte[] bytesFile = responseDownload.getContent().get(0).getBytesFile();
                    // The file keeps the name it had on the server; FileUtils creates missing
                    // parent folders and replaces an existing file with the same name.
                    File tempFile = new File(destination, dOriginalName);
                    FileUtils.writeByteArrayToFile(tempFile, bytesFile);
                    System.out.println("Se descargó el elemento de contenido con ID: " + content.getdDocName() + " en el archivo " + tempFile.getPath());
                }
            }
        }
    }

    /**
     * Formats the current time in the local time zone to millisecond precision, using a new
     * formatter on each call so no formatter state is shared.
     */
    public static String getNowDate() {
        SimpleDateFormat timestampForamt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return timestampForamt.format(new Date());
    }
}

/*
 * Wraps Content Server services for check-in, download, search and document info, each returning a
 * Response that carries a success flag, a message and a list of Content. getRIDCClient must run
 * first, because it stores the RIDCService that the other methods use to send their binders. Each
 * of those methods builds a fresh binder from the given client, fills in the service name and
 * parameters, and maps the reply into Content objects. Missing inputs produce an unsuccessful
 * Response with a message instead of a request.
 */
package com.raltevik.sunarp.service;

import com.raltevik.sunarp.model.Content;
import com.raltevik.sunarp.model.Response;
import com.raltevik.sunarp.model.User;
import com.raltevik.sunarp.model.VersionMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ServiceResponse;

public class WCC {
	private static final Logger LOG = Logger.getLogger("WCCAdapterImpl");
	/**
	 * Set by getRIDCClient and replaced on each call; null until the first call.
	 */
	private RIDCService ridcClient;

	public Response getRIDCClient(User user, String csUrl) throws IdcClientException  {
		LOG.info("getRIDCClient(User user, String csUrl )");
		Response response = new Response();		
		this.ridcClient = new RIDCService(user, csUrl);
		Response ridcResponse =  this.ridcClient.createClient();
		IdcClient idcClient = null;
		// Success is reported only when createClient succeeded and returned a non-null client; on
		// failure its message is passed on.
		if(ridcResponse.isSuccessful()){
			idcClient = (IdcClient) ridcResponse.getIdcClient();
			if (idcClient!=null){
				response.setSuccessful(true);
				response.setIdcClient(idcClient);
			}				
		}else{
			response.setMessage(ridcResponse.getMessage());
		}			

		return response;
	}				

	public Response checkInContent(IdcClient idcClient, Content content){
		LOG.info("checkInContent(IdcClient idcClient, String dDocName");
		Response responseCheckIn = new Response();
		DataBinder requestDataBinder = idcClient.createBinder();
		if(requestDataBinder!=null && content!=null){
			try {			
				// CHECKIN_UNIVERSAL reads the metadata from local fields, so each map entry
				// becomes one field; every value must be a String or the cast fails.
				requestDataBinder.putLocal("IdcService", "CHECKIN_UNIVERSAL");

				Map<String, Object> metadataList = content.getMetadata();

				if(!metadataList.isEmpty()){ 
					for (Map.Entry < String, Object > entry: metadataList.entrySet()) { 
						requestDataBinder.putLocal(entry.getKey(), (String) entry.getValue()); 	            
					} 
				}					
				// The file is sent as the primary file; the identifier the server assigns is read
				// back from the reply and written onto the same Content, which is returned as the
				// only list element.
				requestDataBinder.addFile("primaryFile", new TransferFile(content.getFile()));
				ServiceResponse serviceResponse = ridcClient.executeService(idcClient, requestDataBinder);
				DataBinder docCheckInResponseDB = serviceResponse.getResponseAsBinder();
				content.setdDocName(docCheckInResponseDB.getLocal("dDocName"));
				List<Content> contentList = new ArrayList<Content>();
				contentList.add(content);
				responseCheckIn.setContent(contentList);
				responseCheckIn.setMessage(docCheckInResponseDB.getLocal("StatusMessage"));
				responseCheckIn.setSuccessful(true);

			} catch (IdcClientException ex) {			
				responseCheckIn.setMessage(ex.getMessage());
				java.util.logging.Logger.getLogger(WCC.class.getName()).log(Level.SEVERE, null, ex);
			} catch (IOException ex) {
				responseCheckIn.setMessage(ex.getMessage());
				java.util.logging.Logger.getLogger(WCC.class.getName()).log(Level.SEVERE, null, ex);
			}
		}else{
			responseCheckIn.setMessage("No se especifican los elementos para la creación del archivo");								
		}

		return responseCheckIn;
	}

	public Response getFile(IdcClient idcClient, String dDocName, Integer dID)throws IOException,IdcClientException{
		LOG.info("getFile(IdcClient idcClient, String dDocName, String dID)throws IOException, IdcClientException");			
		Response responseFile = new Response();
		DataBinder requestDataBinder = idcClient.createBinder();
		requestDataBinder.putLocal("IdcService", "GET_FILE");				
		// With dDocName and no dID the latest released primary rendition is requested; with both,
		// the revision named by dID.
		if(dDocName!=null){
			requestDataBinder.putLocal("dDocName", dDocName);							
			if (dID==null){
				requestDataBinder.putLocal("RevisionSelectionMethod", "LatestReleased");		
				requestDataBinder.putLocal("Rendition","Primary");
			}else{
				requestDataBinder.putLocal("dID", String.valueOf(dID));						
			}
		}else if(dID!=null){
			// Only dID given: the revision is requested by dID alone on a new binder.
			requestDataBinder = idcClient.createBinder();
			requestDataBinder.putLocal("IdcService", "GET_FILE");		
			requestDataBinder.putLocal("dID", String.valueOf(dID));	
		}else{
			// Neither identifier given: no request is sent and the message below is returned.
			requestDataBinder = null;
		}
		if(requestDataBinder!=null){
			ServiceResponse serviceResponse = ridcClient.executeService(idcClient, requestDataBinder);						
			// Closing the response releases its stream and connection, also when reading fails.
			try {
				InputStream streamFile = serviceResponse.getResponseStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Content content = new Content(dDocName);
				// Bytes are copied one at a time into memory. With no stream the Response stays
				// unsuccessful and has no message.
				if (streamFile != null) {
					int reads = streamFile.read();
					while (reads != -1) {
						baos.write(reads);
						reads = streamFile.read();
					}						
					content.setBytesFile(baos.toByteArray());
					// Length, type and file name are taken from the response headers as strings.
					content.setContentLenght(serviceResponse.getHeader("Content-Length"));
					content.setContentType(serviceResponse.getHeader("Content-Type"));
					content.setFilename(serviceResponse.getHeader("filename"));
					List<Content> contentList = new ArrayList<Content>();
					contentList.add(content);
					responseFile.setContent(contentList);
					responseFile.setSuccessful(true);
				}
			} finally {
				serviceResponse.close();
			}

		}else{
			responseFile.setMessage("No se especifican los metadatos requeridos (dDocName | dID)" +
					"para la obtencion del archivo");								
		}		
		return responseFile;			
	}

	public Response searchContent(IdcClient idcClient, Map<String, String> attributes, int startRow, int resultCount)throws IOException,IdcClientException{

		Response responseResult = new Response();	
		DataBinder requestDataBinder = idcClient.createBinder();
		requestDataBinder.putLocal("IdcService", "GET_SEARCH_RESULTS");				
		// All attributes form one query joined with AND in the map's iteration order; for example
		// {xEERFC: "123", dDocType: "PDF"} in that order gives "xEERFC <matches> `123` <AND>
		// dDocType <matches> `PDF`". Values are inserted as given between backquotes.
		if(attributes.size()>0){											
			String query = "";
			int counter = 0;
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				if(counter==0){
					query = query + entry.getKey() + " <matches> `" + entry.getValue() + "`";
				}else{
					query = query + " <AND> " + entry.getKey() + " <matches> `" + entry.getValue() + "`";
				}
				counter++;
			}

			requestDataBinder.putLocal("QueryText", query);
			// Zero or negative values are left out, so the server's defaults apply.
			if(startRow>0)requestDataBinder.putLocal("StartRow", String.valueOf(startRow));
			if(resultCount>0)requestDataBinder.putLocal("ResultCount", String.valueOf(resultCount));
			requestDataBinder.putLocal("SortOrder","Desc");
		}else{
			// An empty attribute map sends no request and returns the message below.
			requestDataBinder = null;
		}

		if(requestDataBinder!=null){

			ServiceResponse serviceResponse = ridcClient.executeService(idcClient, requestDataBinder);
			DataBinder responseDataBinder  = serviceResponse.getResponseAsBinder();
			List<Content> contentList = new ArrayList<Content>();
			DataResultSet resultSet = responseDataBinder.getResultSet("SearchResults");
			// Each search row becomes a Content holding dDocName plus four metadata fields; an
			// empty result set gives an unsuccessful Response with a message.
			List<DataObject> dataObjects = resultSet.getRows(); 
			if(!dataObjects.isEmpty()){
				Iterator iDataObjects= dataObjects.iterator();
				while (iDataObjects.hasNext()){ 
					DataObject dataObject= (DataObject)iDataObjects.next();
					Content content = new Content();
					content.setdDocName(dataObject.get("dDocName"));
					Map<String, Object> metadata = new HashMap<String, Object>();
					metadata.put("dDocName", dataObject.get("dDocName"));
					metadata.put("dDocTitle", dataObject.get("dDocTitle"));
					metadata.put("dInDate", dataObject.get("dInDate"));
					metadata.put("dDocAuthor", dataObject.get("dDocAuthor"));
					content.setMetadata(metadata);
					contentList.add(content);													
				}

				responseResult.setContent(contentList);
				responseResult.setSuccessful(true);
			}else{
				responseResult.setMessage("No se encontraron resultados");									
			}		
		}else{
			responseResult.setMessage("No se especifican los metadatos requeridos (xEERFC) para la b\ufffdsqueda de contenido");								
		}
		return responseResult;
	}

	public Response docInfoByName(IdcClient idcClient, String dDocName) throws IOException {
		Response responseContentInfo = new Response();
		DataBinder requestDataBinder = idcClient.createBinder();		
		// A null dDocName sends no request and returns the message below.
		if(requestDataBinder!=null && dDocName!=null){			        	
			requestDataBinder.putLocal("IdcService", "DOC_INFO_BY_NAME");
			requestDataBinder.putLocal("dDocName", dDocName);	            	            
			DataBinder docInfoResponseDB = null;
			try {

				ServiceResponse serviceResponse = ridcClient.executeService(idcClient,requestDataBinder);
				docInfoResponseDB = serviceResponse.getResponseAsBinder();
				// DOC_INFO holds the current revision's fields and REVISION_HISTORY one row per
				// revision.
				DataResultSet docInfoDataResultSet = docInfoResponseDB.getResultSet("DOC_INFO");			        			  
				DataResultSet revisionHistoryResultSet = docInfoResponseDB.getResultSet("REVISION_HISTORY");

				List<DataObject> docInfoDataObjects = docInfoDataResultSet.getRows();
				List<DataObject> revisionHistoryDataObjects = revisionHistoryResultSet.getRows();
				Content content = new Content();
				Map<String, Object> metadataList = new HashMap<String, Object>();

				// All DOC_INFO rows are merged into one map, so a key repeated in a later row
				// overwrites the earlier value. When DOC_INFO is empty the Content has no name or
				// metadata, yet the Response is still successful.
				if(!docInfoDataObjects.isEmpty()){ 
					content.setdDocName(dDocName);
					Iterator iDataObjects= docInfoDataObjects.iterator();
					while (iDataObjects.hasNext()){ 
						DataObject dataObject= (DataObject)iDataObjects.next();
						for (Map.Entry < String, String > entry: dataObject.entrySet()) { 
							metadataList.put(entry.getKey(), entry.getValue());
						}				 
					}
					content.setMetadata(metadataList);
				}

				Map<Integer, VersionMetadata> revisionHistoryMetadataList = new HashMap<Integer, VersionMetadata>();

				if(!revisionHistoryDataObjects.isEmpty()){				  
					Iterator iRevisionHistoryDataObjects= revisionHistoryDataObjects.iterator();
					while (iRevisionHistoryDataObjects.hasNext()){ 
						DataObject dataObject= (DataObject)iRevisionHistoryDataObjects.next();
						// Revisions are keyed by dRevLabel, which must parse as an integer, as
						// must dID; two rows with the same label keep the later one.
						revisionHistoryMetadataList.put(Integer.valueOf(dataObject.get("dRevLabel")), 
								new VersionMetadata(Integer.valueOf(dataObject.get("dID")), 
										dataObject.get("dStatus"),
										Integer.valueOf(dataObject.get("dRevLabel"))));
					}
					content.setRevisionHistoryMetadata(revisionHistoryMetadataList);				
				}


				List<Content> contentList = new ArrayList<Content>();
				contentList.add(content);
				responseContentInfo.setContent(contentList);
				responseContentInfo.setSuccessful(true);
			} catch (IdcClientException ex) {
				System.out.println("Excepción al consultar el contenido: " + ex.getMessage());
				responseContentInfo.setMessage(ex.getMessage());
			} 
		}else{
			responseContentInfo.setMessage("No se especifican los metadatos requeridos (dDocName | dID)" +
					"para la obtencion del archivo");								
		}
		return responseContentInfo;
	}
}

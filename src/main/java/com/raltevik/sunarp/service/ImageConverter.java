package com.raltevik.sunarp.service;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.tools.imageio.ImageIOUtil;

public class ImageConverter {

	String tiffExtension = "TIFF";
	String separator = System.getProperty("file.separator");

	/**
	 * Renders every page of the PDF at 300 DPI RGB and writes it as an image named after the PDF;
	 * pages after the first add "_" and their number, so that none overwrites another.
	 * The method either returns true or throws, so callers never see false. The document is closed
	 * either way.
	 */
	public boolean generateFromPDF(String filename, String extension, String fileDestination) throws IOException {
		System.out.println("ImageConverter.generateFromPDF");
		System.out.println("Filename: " + filename);
		System.out.println("Extension: " + extension);
		System.out.println("fileDestination: " + fileDestination);
		PDDocument document = PDDocument.load(new File(filename));
		try {
			PDFRenderer pdfRenderer = new PDFRenderer(document);

			// fileDestination is joined with no separator added, because getNewFileName already
			// returns one at the front.
			String endFile = fileDestination + getNewFileName(filename);

			for (int page = 0; page < document.getNumberOfPages(); ++page) {
				BufferedImage bim = pdfRenderer.renderImageWithDPI(page, 300, ImageType.RGB);
				// For example, page 2 of "/out/a.tiff" goes to "/out/a_2.tiff".
				String pageFile = page == 0 ? endFile
						: endFile.substring(0, endFile.length() - ".tiff".length()) + "_" + (page + 1) + ".tiff";

				// The image format comes from the extension of pageFile, which is always ".tiff". The
				// extension argument is not read.
				ImageIOUtil.writeImage(bim, pageFile, 300);

				System.out.println("Archivo generado correctamente: " + pageFile);

			}
		} finally {
			document.close();
		}

		return true;
	}

	/**
	 * Keeps the last path segment, drops its last extension and adds ".tiff". For example,
	 * "/in/temp/a.b.pdf" becomes "/a.b.tiff" with "/" as the separator.
	 */
	public String getNewFileName(String inputFileName) {
		int endIndex = inputFileName.lastIndexOf(separator) + 1;
		String fileName = inputFileName.substring(endIndex, inputFileName.length());

		// A name with no dot gives -1 here, and substring then throws
		// StringIndexOutOfBoundsException.
		int pointIndex = fileName.lastIndexOf(".");
		String name = fileName.substring(0, pointIndex);
		String newName = name + ".tiff";

		System.out.println("FileName 0: " + inputFileName);
		System.out.println("FileName 1: " + fileName);
		System.out.println("FileName 2: " + name);
		System.out.println("FileName 3: " + newName);

		return separator + newName;
	}

	public void convertFromDirectory(String workspace, String destination, String doneDirectory) throws IOException {
		System.out.println("ImageConverter.convertFromDirectory");
		System.out.println("Workspace: " + workspace);
		System.out.println("Destination: " + destination);
		List<String> files = null;
		// Walks the tree recursively and closes the stream through try-with-resources. Paths are
		// kept as found, and any name ending in "pdf" in any case matches, with or without a dot.
		try (Stream<Path> walk = Files.walk(Paths.get(workspace))) {
			files = walk.filter(p -> !Files.isDirectory(p)).map(p -> p.toString())
					.filter(f -> f.toLowerCase().endsWith("pdf")).collect(Collectors.toList());
		}

		for (String fileString : files) {
			// An exception from one file stops the whole loop, and the files after it are not
			// converted.
			if (generateFromPDF(fileString, tiffExtension, destination)) {
				System.out.println("File converted [" + fileString + "]");
				File tempFile = new File(fileString);
				// The converted PDF moves into doneDirectory under its own name.
				String newFile = doneDirectory + separator + tempFile.getName();
				System.out.println("Moving to: [" + newFile + "]");
				boolean renamed = tempFile.renameTo(new File(newFile));
				System.out.println("Renamed: " + renamed);
				// A PDF already in doneDirectory is renamed to itself, and must not be deleted.
				if (renamed && !tempFile.getCanonicalPath().equals(new File(newFile).getCanonicalPath())) {
					System.out.println("Deleting Temp File: " + tempFile.getAbsolutePath());
					tempFile.delete();
				}
			}
		}
	}

}

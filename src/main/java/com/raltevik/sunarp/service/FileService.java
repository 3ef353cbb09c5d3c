package com.raltevik.sunarp.service;

import com.raltevik.sunarp.App;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import oracle.stellent.ridc.IdcClientException;

/**
 * Watches a directory for new files and hands each to its process: FRProcess converts the PDFs of
 * the directory to TIFF in output and moves them to done; CSProcess checks the new file in to WCC
 * with the workspace's metadata and moves it to done.
 */
public class FileService {
	private final WatchService watcher = FileSystems.getDefault().newWatchService();
	private final Map<WatchKey, Path> keys = new HashMap<>();
	private final String process;
	private final String directory;
	private final boolean recursive;
	private final String output;
	private final String done;

	public FileService(String process, String directory, boolean recursive, String output, String done) throws IOException {
		this.process = process;
		this.directory = directory;
		this.recursive = recursive;
		this.output = output;
		this.done = done;
		register(Paths.get(directory));
	}

	/**
	 * Watches the directory, and with recursive every directory below it as well.
	 */
	private void register(Path start) throws IOException {
		try (Stream<Path> walk = recursive ? Files.walk(start) : Stream.of(start)) {
			for (Path dir : (Iterable<Path>) walk.filter(Files::isDirectory)::iterator) {
				keys.put(dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE), dir);
			}
		}
	}

	/**
	 * Runs until its thread is interrupted or no watched directory is left.
	 */
	public void processEvents() throws IOException, IdcClientException {
		while (!keys.isEmpty()) {
			WatchKey key;
			try {
				key = watcher.take();
			} catch (InterruptedException e) {
				break;
			}
			Path dir = keys.get(key);
			for (WatchEvent<?> event : key.pollEvents()) {
				if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
					continue;
				}
				Path file = dir.resolve((Path) event.context());
				System.out.println(App.getNowDate() + " Nuevo archivo: " + file);
				if (Files.isDirectory(file)) {
					if (recursive) {
						register(file);
					}
				} else if (process.equals(App.FRProcess)) {
					new ImageConverter().convertFromDirectory(directory, output, done);
				} else if (process.equals(App.CSProcess)) {
					// the workspace, with WCC_Input.properties, is the parent of the watched directory
					String workspace = Paths.get(directory).toAbsolutePath().getParent().toString();
					App.checkInContent(App.idcUrl, App.user, App.readContent(workspace, file.toFile()));
					Files.move(file, Paths.get(done, file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			if (!key.reset()) {
				keys.remove(key);
			}
		}
		watcher.close();
	}
}

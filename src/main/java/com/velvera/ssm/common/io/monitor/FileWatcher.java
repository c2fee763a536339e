/*
 * Watches folder trees with the default WatchService and turns raw watch events into
 * FileChangeListener notifications. The constructor registers every existing subfolder of each
 * given folder. startWatchFolder then runs a background thread that blocks on take, maps each
 * signalled key back to its folder through pathMap, and passes each event to logChange. logChange
 * drops paths that a filter accepts, registers new folders recursively, unregisters deleted
 * folders and notifies every listener. pathMap and existFolders are changed by both the watch
 * thread and the public add and remove calls, and stop closes the service to end the loop.
 */
package com.velvera.ssm.common.io.monitor;

import com.velvera.ssm.common.ThreadUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The FileWatcher for detect file change to notify listener
 */
public final class FileWatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileWatcher.class);

    /**
     * Passed to ThreadUtil.sleep after every handled event.
     */
    private static final int DELAY_TIME = 1;
    private Map<WatchKey, Path> pathMap = new HashMap<>();
    /**
     * Registered folders are kept here because a deleted folder can no longer be checked on disk;
     * isFolder consults this set.
     */
    private Set<Path> existFolders = new HashSet<>();
    private WatchService watchService;
    private List<FileChangeListener> fileChangeListeners = new ArrayList<>();
    /**
     * These filters exclude events: a path that any filter accepts produces no notification.
     */
    private List<FileFilter> whiteListFilters = new ArrayList<>();
    private AtomicBoolean isRunning = new AtomicBoolean(false);


    /**
     * Construct FileWatcher
     *
     * @param folders List of watch folder
     * @throws IOException exception
     */
    public FileWatcher(List<Path> folders) throws IOException {
        this.watchService = FileSystems.getDefault().newWatchService();
        // A null list is treated as empty, so the watcher watches nothing until addWatchFolder is
        // called.
        final List<Path> watchList = Objects.requireNonNullElseGet(folders, Collections::emptyList);
        for (Path folder : watchList) {
            addWatchFolder(folder);
        }
    }

    /**
     * Add a filter to detect white list folder
     *
     * @param fileFilter filter
     */
    public void addFileFilter(FileFilter fileFilter){
        whiteListFilters.add(fileFilter);
    }

    /**
     * Add a listener to get notify when a file change
     *
     * @param fileChangeListener listener
     */
    public void addFileChangeListener(FileChangeListener fileChangeListener) {
        fileChangeListeners.add(fileChangeListener);
    }

    /**
     * Stop watch folder
     *
     * @throws IOException exception
     */
    public void stop() throws IOException {
        LOGGER.info("stop watch folder...");
        // Clearing the flag before closing lets handleWatchFile tell an intended close, logged as
        // a warning, from an unexpected one, logged as an error.
        isRunning.set(false);
        watchService.close();
    }

    /**
     * Start watch folder
     */
    public void startWatchFolder() {
        isRunning.set(true);

        // No reference to the thread is kept; the loop ends only when isRunning becomes false,
        // either through stop or after an unexpected close of the service.
        new Thread(() -> {
            LOGGER.info("start watch folder...");
            while (isRunning.get()) {
                handleWatchFile();
            }
        }).start();
    }

    private void handleWatchFile() {
        WatchKey key;
        try {
            // Blocks until a key is signalled, and throws ClosedWatchServiceException once stop
            // has closed the service.
            key = watchService.take();
            if (key.isValid()) {
                Path currentPath = pathMap.get(key);
                for (WatchEvent<?> watchEvent : key.pollEvents()) {
                    logChange(currentPath, (Path) watchEvent.context(), watchEvent.kind());
                    ThreadUtil.sleep(DELAY_TIME);
                }
            }
            // The key must be reset before it can be signalled again; reset returns false when the
            // key is no longer valid, for example after it was cancelled.
            boolean isReset = key.reset();
            if (!isReset) {
                LOGGER.debug("reset false: {}", key);
            }
        } catch (ClosedWatchServiceException ex) {
            if (!isRunning.get()) {
                LOGGER.warn("Watch service become stop.");
            } else {
                LOGGER.error("Unexpect error cause watch service stopped. error: {}", ex.getMessage(), ex);
                isRunning.set(false);
            }
        } catch (Exception ex) {
            LOGGER.error("Unexpect error: {}", ex.getMessage(), ex);
        }
    }

    /**
     * Add a folder to watch list
     *
     * @param folder watch folder
     */
    public void addWatchFolder(Path folder) {
        addWatchFolder(folder, true);
    }

    /**
     * Remove a folder form watch list
     *
     * @param folder remove target
     */
    public void removeWatchFolder(Path folder) {
        removeWatchFolder(folder, true);
    }

    /**
     * When isDetectChild is true, the whole tree is walked so that every nested folder gets its
     * own key, because a WatchService watches only one directory level.
     */
    private void addWatchFolder(Path folder, boolean isDetectChild) {
        try {
            List<Path> allFolderPaths =
                    isDetectChild ? findAllChildFolder(folder) : Arrays.asList(folder);

            for (Path path : allFolderPaths) {
                File file = path.toFile();
                // Paths that do not exist or are not directories are skipped without a message.
                if (file.exists() && file.isDirectory()) {
                    // Registering an already registered directory returns the existing key, so the
                    // map entry is overwritten rather than duplicated.
                    WatchKey watchKey = path.register(watchService, new WatchEvent.Kind[]{
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY,
                            StandardWatchEventKinds.ENTRY_DELETE,
                            StandardWatchEventKinds.OVERFLOW
                    });
                    pathMap.put(watchKey, path);
                    existFolders.add(path);
                    LOGGER.debug("add watch child folder: {}", path);
                }
            }
            LOGGER.info("add watch folder: {}", folder);
        } catch (Exception e) {
            LOGGER.error("", e);
        }
    }

    private void removeWatchFolder(Path folder, boolean isDetectChild) {
        // The delete event passes false because a deleted folder can no longer be walked. Matching
        // compares each registered folder's absolute form against this set, so only absolute paths
        // in the set can match.
        Set<Path> paths = isDetectChild
                ? new HashSet<>(findAllChildFolder(folder)) : new HashSet<>(Arrays.asList(folder));

        List<WatchKey> watchKeys = new ArrayList<>();
        for (Map.Entry<WatchKey, Path> entry : pathMap.entrySet()) {
            if (paths.contains(entry.getValue().toAbsolutePath())) {
                watchKeys.add(entry.getKey());
            }
        }
        // Keys are collected first and removed afterwards, so pathMap is never modified while it
        // is being iterated.
        for (WatchKey watchKey : watchKeys) {
            watchKey.cancel();
            pathMap.remove(watchKey);
        }
        paths.forEach(path -> {
            existFolders.remove(path);
            LOGGER.info("remove watch child folder: {}", path);
        });
        LOGGER.info("remove watch folder: {}", folder);
    }

    /**
     * Files.walk includes the start path itself, so a folder without subfolders yields a
     * one-element list. A failure yields an empty list, and nothing is registered.
     */
    private static List<Path> findAllChildFolder(Path path) {
        try {
            try (Stream<Path> fileStream = Files.walk(path)) {
                return fileStream.filter(childPath -> Files.isDirectory(childPath)).toList();
            }
        } catch (Exception ex) {
            LOGGER.warn("Failed to find child folder for {}. error: {}", path, ex.getMessage(), ex);
            return Collections.emptyList();
        }
    }

    private <T> void logChange(Path currentPath, Path filePath, WatchEvent.Kind<T> op) {
        // A null context comes with OVERFLOW, which signals lost events; listeners are then given
        // the watched folder itself.
        if (filePath == null) {
            if (op == StandardWatchEventKinds.OVERFLOW) {
                fileChangeListeners.forEach(listener -> listener.notify(currentPath, FileOperationEnum.OVERFLOW));
            }
            return;
        }

        Path fullPath = currentPath.resolve(filePath).toAbsolutePath();
        // For example, a FileSyncFilter built with /data/tmp returns false for /data/tmp/x.log, so
        // that change is notified, and true for /data/other/y, so that change is dropped.
        if (whiteListFilters.stream().anyMatch(filter -> filter.accept(fullPath.toFile()))) {
            return;
        }

        // Computed before the branch because after a delete only existFolders can still identify
        // the path as a folder.
        boolean isFolder = isFolder(fullPath);

        FileOperationEnum opType;
        if (op == StandardWatchEventKinds.ENTRY_CREATE) {
            if (isFolder) {
                // The whole new tree is registered, including any subfolders that exist by the
                // time of the walk.
                addWatchFolder(fullPath, true);
            }
            opType = FileOperationEnum.CREATE;
        } else if (op == StandardWatchEventKinds.ENTRY_MODIFY) {
            opType = FileOperationEnum.MODIFY;
        } else if (op == StandardWatchEventKinds.ENTRY_DELETE) {
            if (isFolder) {
                // Only this folder's own key is cancelled; keys of its subfolders stay in pathMap.
                removeWatchFolder(fullPath, false);
            }
            opType = FileOperationEnum.DELETE;
        } else if (op == StandardWatchEventKinds.OVERFLOW) {
            opType = FileOperationEnum.OVERFLOW;
        } else {
            opType = FileOperationEnum.OTHER;
        }
        LOGGER.debug("Notify file change: {}", fullPath);
        // Listeners run synchronously on the watch thread, so a slow listener delays all later
        // events.
        fileChangeListeners.forEach(listener -> listener.notify(fullPath, opType));
    }

    private boolean isFolder(Path filePath) {
        // existFolders answers for folders already deleted, and Files.isDirectory answers for
        // folders not yet registered.
        return existFolders.contains(filePath) || Files.isDirectory(filePath);
    }
}

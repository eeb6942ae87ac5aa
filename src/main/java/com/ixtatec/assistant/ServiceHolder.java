/*
 * A plain holder of public, mutable service references; every field is null until something
 * assigns it.
 */
package com.ixtatec.assistant;

public class ServiceHolder {
    public MessageBus messageBus;
    public UserLoader userLoader;
    public FileUploader fileUploader;
    public Placeholder placeholder;
    public ThreadLoader threadLoader;
}

/*
 * Describes one file operation: its kind, a source and a destination path, and whether the
 * destination is local or remote, plus a numeric id. The no-argument constructor calls reset, so
 * both paths start as empty strings rather than null.
 */
package com.valbelix.tbp.domain;

public class FileOperation {
    private long id;
    private Operation operation;
    private String source;
    private String destination;
    private DestinationTarget destinationTarget;


    public FileOperation() {
        reset();
    }

    /**
     * Does not call reset, so id stays 0 and any null path passed in is kept as null.
     */
    public FileOperation(Operation operation, String source, String destination, DestinationTarget destinationTarget) {
        this.operation = operation;
        this.source = source;
        this.destination = destination;
        this.destinationTarget = destinationTarget;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public DestinationTarget getDestinationTarget() {
        return destinationTarget;
    }

    public void setDestinationTarget(DestinationTarget destinationTarget) {
        this.destinationTarget = destinationTarget;
    }

    /**
     * Clears the id and both paths but keeps operation and destinationTarget as they were, so a
     * reused object still carries its old kind and target.
     */
    public void reset() {
        id = 0;
        destination = "";
        source = "";
    }

    public enum Operation {
        CREATE_FOLDER, MOVE, COPY, DELETE
    }

    public enum DestinationTarget {
        LOCAL, REMOTE
    }
}

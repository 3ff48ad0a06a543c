package com.vivo.aisdk.service;

/**
 * A send that waits for the service: it runs ipcOperation again once the service is ready.
 */
public class BaseCommand<T> {
    private final IOperation operation;
    private final T item;
    private final String opType;

    public BaseCommand(IOperation operation, T item, String opType) {
        this.operation = operation;
        this.item = item;
        this.opType = opType;
    }

    public T getItem() {
        return item;
    }

    public int execute() {
        return operation.ipcOperation(item, opType);
    }
}

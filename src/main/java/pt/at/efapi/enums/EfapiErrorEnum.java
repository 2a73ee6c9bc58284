package pt.at.efapi.enums;

/**
 * Result codes of the program: 0 is success, -1 a settings file failure, the others an error of
 * the arguments, of the local files or of the server. The code is also the process exit code.
 */
public enum EfapiErrorEnum {

    /**
     * Success is the only code of 0, so a process exit status of 0 always means this constant.
     */
    SUCCESS(0, "Operação efetuada com sucesso."),
    /**
     * This is the only negative code. On most systems an exit status is taken modulo 256, so it
     * shows as 255.
     */
    CONFIG_FILE_ERROR(-1, "Erro no ficheiro de configuração."),
    INVALID_OPERATION(1, "Operação inválida: indique upload, download ou delete."),
    INVALID_ARGS(2, "Argumentos inválidos."),
    INVALID_DIRECTORY(3, "A diretoria indicada não existe ou não é uma diretoria."),
    FILE_NOT_EXISTS(4, "O ficheiro não existe ou não pode ser lido."),
    INVALID_FILE_SIZE(5, "O ficheiro excede o tamanho máximo de 2 MB."),
    INVALID_FILE_NAME_LENGTH(6, "O nome do ficheiro é inválido: tem caracteres não permitidos ou mais de 246 caracteres."),
    INVALID_JVM(7, "Versão da máquina virtual java inválida."),
    COMMUNICATION_ERROR(8, "Erro de comunicação com o servidor."),
    UPLOAD_FAILED(9, "O envio do ficheiro falhou."),
    DOWNLOAD_FAILED(10, "A receção dos ficheiros falhou."),
    DELETE_REMOTE_FAILED(11, "Não foi possível apagar todos os ficheiros no servidor."),
    FILE_ALREADY_EXISTS_LOCAL(12, "O ficheiro recebido já existe na diretoria local."),
    SAVE_LOCAL_FILE_ERROR(13, "Não foi possível gravar o ficheiro recebido na diretoria local."),
    /** Sent by the server when the NIF, user id or password is refused. */
    INVALID_CREDENTIALS(14, "Credenciais inválidas: NIF, utilizador ou senha recusados pelo servidor."),
    /**
     * getError also returns this constant for a code that no constant has, so no other constant
     * may use 99.
     */
    UNKNOWN_ERROR(99, "Erro desconhecido.");

    private final int errorCode;
    private final String message;

    EfapiErrorEnum(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return the constant of the code, or UNKNOWN_ERROR for a code that none has
     */
    public static EfapiErrorEnum getError(int errorCode) {
        // This is a linear scan in declaration order. If two constants shared a code the first
        // would win, so the codes must stay distinct.
        for (EfapiErrorEnum error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return UNKNOWN_ERROR;
    }
}

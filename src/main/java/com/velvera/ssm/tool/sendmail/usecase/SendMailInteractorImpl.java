/*
 * Sends one mail message: execute gets a new SendMail from the provider, copies the server,
 * credential, encryption and message settings from the input onto it, and sends it. On success it
 * reports an OK plugin state with an empty message through the output. A failure while sending is
 * wrapped in SendMailException, and the output state is then not set.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.sendmail.SendMail;

public class SendMailInteractorImpl implements SendMailInteractor {
	private static final long serialVersionUID = 7761640493867327288L;
    private final SendMailProvider sendMailProvider;
    /**
     * Replaced on each execute call, so it keeps the instance from the most recent call.
     */
    private SendMail sendMail;

    public SendMailInteractorImpl(final SendMailProvider sendMailProvider) {
    	this.sendMailProvider = sendMailProvider;
    }

    @Override
	public void execute(final SendMailInput input, final SendMailOutput output) 
											throws SendMailException {
    	sendMail = sendMailProvider.newInstance();

    	sendMail.setSMTP(input.getSmtp());
    	sendMail.setFrom(input.getMailFrom());
    	sendMail.setTo(input.getMailTo());
    	sendMail.setTitle(input.getMailTitle());
    	sendMail.setBody(input.getMailBody());
    	sendMail.setPort(input.getPort());
    	sendMail.setUserName(input.getUserName());
    	sendMail.setPassword(input.getUserPass());
    	sendMail.setDestBodyType(input.getDestBodyType());
    	sendMail.setEncryption(input.getEncryption());
    	sendMail.setAuthentic(input.isAuth());
    	sendMail.setUseBase64Password(input.isUseBase64Password());
    	// Only the send and the state update are wrapped, so exceptions from the setters above
    	// propagate unwrapped.
    	try {
        	sendMail.sendMail();
        	output.setState(new PluginStateImpl(ExitCodeEnum.OK, ""));
		} catch (Exception e) {
			throw new SendMailException(e);
		}
    }

}
